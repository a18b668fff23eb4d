/*
 * Reads a survey submission from HTTP request parameters into the survey model. Each question's
 * answers come from a parameter named by its question key. Answers that pick a choice with
 * sub-questions then pull sub-answers from parameters whose names extend the parent's field name.
 * The public group method builds the nested GroupAnswers tree first and then walks it to fill a
 * flat ResponseSet. The public question method returns the nested tree for a single question.
 */
package org.obdelio.workflow.survey.engine.web;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.obdelio.workflow.ResponseSet;
import org.obdelio.workflow.survey.engine.model.AnswerChoice;
import org.obdelio.workflow.survey.engine.model.GroupAnswers;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionAnswers;
import org.obdelio.workflow.survey.engine.model.QuestionGroup;
import org.obdelio.workflow.survey.engine.model.SurveyAnswer;

public class SurveyAnswerRetrieverRequestImpl implements SurveyAnswerRetriever
{
    /**
     * Starts with an empty prefix, so top-level fields are named by the bare question key. The
     * ResponseSet is tagged with the group's id and gets every answered question, nested ones
     * included.
     */
    public ResponseSet getAnswers(QuestionGroup group, HttpServletRequest request)
    {
        GroupAnswers groupAnswers = getAnswers(group, "", request);
        ResponseSet responses = new ResponseSet();
        responses.setQuestionGroup(group.getGroupId());
        Collection<QuestionAnswers> parentQuestionAnswers = groupAnswers.getAnswers();
        addAnswersToResponseSet(responses, parentQuestionAnswers);
        return responses;
    }

    /**
     * Adds each question's values under its question key, then descends only into the sub-answers
     * of selected choices. Sub-questions therefore land in the same flat set beside their parents.
     */
    private void addAnswersToResponseSet(ResponseSet responseSet, Collection<QuestionAnswers> questionAnswers)
    {
        for (QuestionAnswers answers : questionAnswers)
        {
            responseSet.addResponses(answers.getQuestion().getQuestionKey(), answers.getValues());

            // Determine if have nested subanswers and recurse over them until we have the data structure defined in the ResponseSet
            Set<AnswerChoice> selectedAnswerChoices = answers.getSelectedAnswerChoices();
            for (AnswerChoice answerChoice : selectedAnswerChoices)
            {
                SurveyAnswer surveyAnswer = answers.getAnswerByAnswerChoice(answerChoice);
                GroupAnswers subAnswers = surveyAnswer.getSubAnswers();
                if (subAnswers != null)
                {
                    addAnswersToResponseSet(responseSet, subAnswers.getAnswers());
                }
            }
        }
    }

    /**
     * Questions with no submitted parameter yield null and are left out, so a group with no
     * answers gives an empty GroupAnswers rather than null.
     */
    private GroupAnswers getAnswers(QuestionGroup group, String prefix, HttpServletRequest request)
    {
        GroupAnswers answers = new GroupAnswers(group.getGroupId());

        Iterator<Question> qi = group.iterator();
        while (qi.hasNext())
        {
            Question question = qi.next();
            QuestionAnswers qa = getAnswers(question, prefix, request);
            if (qa != null)
            {
                answers.add(qa);
            }
        }
        return answers;
    }

    public QuestionAnswers getAnswers(Question question, HttpServletRequest request)
    {
        return getAnswers(question, "", request);
    }

    /**
     * Returns null when the parameter is absent or has no values. Each value becomes one
     * SurveyAnswer. Values that match no answer choice are kept without a choice and never carry
     * sub-answers.
     */
    private QuestionAnswers getAnswers(Question question, String prefix, HttpServletRequest request)
    {
        String questionField = buildFormFieldName(prefix, question);
        String[] answerValues = request.getParameterValues(questionField);
        if (answerValues != null && answerValues.length > 0)
        {
            QuestionAnswers answers = new QuestionAnswers(question);
            for (int i = 0; i < answerValues.length; i++)
            {
                SurveyAnswer answer = new SurveyAnswer(answerValues[i]);
                AnswerChoice ac = question.getAnswerChoiceByValue(answerValues[i]);
                if (ac != null)
                {
                    answer.setAnswerChoice(ac);

                    // Sub questions
                    QuestionGroup qg = ac.getSubQuestions();
                    if (qg != null && qg.size() > 0)
                    {
                        // Sub-question fields extend this field's name with the letter a and the
                        // choice id. For question key q1, choice id 7 and sub-question key q2, the
                        // field read is q1a7q2.
                        answer.setSubAnswers(getAnswers(qg, questionField + "a" + ac.getId(), request));
                    }
                }
                answers.add(answer);
            }
            return answers;
        }
        return null;
    }

    /**
     * A null prefix and an empty prefix both give the bare question key.
     */
    private String buildFormFieldName(String prefix, Question question)
    {
        if (prefix == null)
        {
            return question.getQuestionKey();
        }
        return prefix + question.getQuestionKey();
    }
}
