package org.obdelio.workflow.survey.util;

import java.util.Collection;

import org.obdelio.workflow.survey.engine.exception.SurveyEngineException;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.ViewFilter;
import org.obdelio.workflow.survey.engine.web.ViewFilterFactory;
import org.obdelio.workflow.survey.engine.web.WorkFlowWebContext;

public class ViewControllerHelper
{
    /**
     * Runs the view filter over the given questions.
     * 
     * @param questions
     *            List of questions to filter.
     * @param workflowContext
     *            The workflow web context passed to the filter.
     * @param filterClassname
     *            Fully qualified class name of the view filter to apply.
     */
    public static void applyFilter(Collection<Question> questions, WorkFlowWebContext workflowContext, String filterClassname)
    {
        // Apply the filter
        ViewFilterFactory filterFactory = new ViewFilterFactory();

        // Any exception from creating or running the filter is rethrown wrapped in
        // SurveyEngineException, so callers see a single exception type.
        try
        {
            ViewFilter viewFilter = filterFactory.createViewFilter(filterClassname);
            viewFilter.filter(questions, workflowContext);
        }
        catch (Exception e)
        {
            throw new SurveyEngineException("Error occurred applying view filter. " + "View questions wil not be filtered.", e);
        }
    }

    /**
     * Builds the form field name which is the prefix together with the question key.
     * 
     * @param prefix
     *            Prefix for the field name, may be null.
     * @param question
     *            The question that the form field name is being retrieved for.
     * @return String containing the prefix and the question key.
     */
    public static String buildFormFieldName(String prefix, Question question)
    {
        // A null prefix gives the key alone, and an empty prefix gives the same result. For
        // example, prefix "q_" with key "age" gives "q_age".
        if (prefix == null) { return question.getQuestionKey(); }
        return prefix + question.getQuestionKey();
    }
}
