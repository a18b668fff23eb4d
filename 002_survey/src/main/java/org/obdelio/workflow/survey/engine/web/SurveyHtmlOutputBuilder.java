/*
 * Renders grouped survey answers as an HTML fragment. Each group gets a title div, then each
 * question gets a localized label followed by every answer in square brackets. processQuestionSet
 * and processAnswers call each other, so the sub-answers of an answer are written inside a
 * subgroup div right after that answer, to any depth. All output accumulates in one StringBuilder
 * passed down the calls, and localized text comes from the given ResourceBundle.
 */
package org.obdelio.workflow.survey.engine.web;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.obdelio.workflow.survey.engine.model.GroupAnswers;
import org.obdelio.workflow.survey.engine.model.GroupAnswersKey;
import org.obdelio.workflow.survey.engine.model.GroupBasedAnswerSet;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionAnswers;
import org.obdelio.workflow.survey.engine.model.SurveyAnswer;
import org.obdelio.workflow.survey.util.ResourceUtilities;
import org.springframework.web.util.HtmlUtils;

/**
 * Used to develop the HTML for output on a workflow details page.  Takes as input a {@link GroupBasedAnswerSet}
 * and pushes out a rendered {@link String} that can be passed into the presentation layer for rendering.
 */
public class SurveyHtmlOutputBuilder
{
    /**
     * Group order follows the map's key set iteration order. An empty map yields only the
     * localized no-response line.
     */
    public String transformGroupBasedAnswerSet(GroupBasedAnswerSet answerSet, ResourceBundle bundle)
    {
        Map<GroupAnswersKey,GroupAnswers> groupMap = answerSet.getGroupResponses();
        StringBuilder stringBuilder = new StringBuilder();
        
        // Check to ensure we have answer groups, if not let the users know
        if (groupMap.size()  == 0)
        {
            stringBuilder.append(ResourceUtilities.getLocalizedResourceEntry("no.response",bundle)).append("<br>");
            return stringBuilder.toString();
        }

        Set<GroupAnswersKey> groupKeys = groupMap.keySet();

        for (GroupAnswersKey groupKey:groupKeys)
        {
            GroupAnswers groupAnswers = groupMap.get(groupKey);
            // The localized group label serves as both the div's id and its visible text.
            buildGroupLabel(bundle, stringBuilder, groupAnswers.getLocalizedGroupLabel());
            processQuestionSet(groupAnswers, bundle, stringBuilder);
        }
        
        return stringBuilder.toString();
    }

    private void processQuestionSet(GroupAnswers groupAnswers, ResourceBundle bundle, StringBuilder stringBuilder)
    {
        Collection<QuestionAnswers> questionAnswerCollection = groupAnswers.getAnswers();

        for (QuestionAnswers questionAnswers:questionAnswerCollection)
        {
            Question question = questionAnswers.getQuestion();
            String questionKey = question.getQuestionKey();
            buildQuestionLabel(bundle, stringBuilder, questionKey);
            processAnswers(bundle, stringBuilder, questionAnswers);
        }
    }

    private void buildGroupLabel(ResourceBundle bundle, StringBuilder stringBuilder, String groupName)
    {
        stringBuilder
            .append("<div class=\"obdelio-summary-group-title\" id=\"")
            .append(groupName)
            .append("\">")
            .append(groupName)
            .append("</div>");
    }

    /**
     * The question key is passed as the lookup key into the bundle for the label text.
     */
    private void buildQuestionLabel(ResourceBundle bundle, StringBuilder stringBuilder, String questionKey)
    {
        stringBuilder
            .append("<br><span class=\"obdelio-question-text\">")
            .append(ResourceUtilities.getLocalizedResourceEntry(questionKey, bundle))
            .append("</span>")
            .append("<br>");
    }

    /**
     * An empty answer list writes the localized no-response line and nothing else, since the loop
     * then has no items.
     */
    private void processAnswers(ResourceBundle bundle, StringBuilder stringBuilder, List<SurveyAnswer> answers)
    {
        if (answers == null || answers.size() == 0)
        {
            stringBuilder.append(ResourceUtilities.getLocalizedResourceEntry("no.response", bundle)).append("<br>");
        }

        for (SurveyAnswer surveyAnswer:answers)
        {
            String answerValue = String.valueOf(surveyAnswer.getLocalizedAnswerValue());
            // The answer is HTML-escaped before output, so a value like a<b appears as a&lt;b.
            stringBuilder.append("[ "+HtmlUtils.htmlEscape(answerValue) + " ]<br>");
            GroupAnswers subAnswers = surveyAnswer.getSubAnswers();
            if (subAnswers != null)
            {
                // The opening div must come before the nested questions and the closing one after.
                // This keeps the sub-questions inside the block whose id is the sub-answer group
                // id.
                buildSubgroupBlockOpening(bundle, stringBuilder, subAnswers.getAnswerGroupId());
                processQuestionSet(subAnswers, bundle, stringBuilder);
                buildSubgroupBlockClosing(bundle, stringBuilder, subAnswers.getAnswerGroupId());
            }
        }
    }

    private void buildSubgroupBlockOpening(ResourceBundle bundle, StringBuilder stringBuilder, Long answerGroupId)
    {
        stringBuilder
                .append("<div class=\"obdelio-summary-subgroup-block\" id=\"")
                .append(answerGroupId)
                .append("\">");
    }

    private void buildSubgroupBlockClosing(ResourceBundle bundle, StringBuilder stringBuilder, Long answerGroupId)
    {
        stringBuilder
                .append("</div>");
    }
}
