package org.obdelio.workflow.survey.engine.dao;

import java.sql.Connection;
import java.util.ResourceBundle;

import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.survey.engine.model.GroupAnswers;
import org.obdelio.workflow.survey.engine.model.GroupBasedAnswerSet;

/**
 * Provides CRUD functionality to fetch responses from the data store.
 *
 */
public interface ResponseDao {

    /**
     * Gets the summary of responses for a survey.
     *
     * @param surveyId  the survey id
     * @return the set of responses
     */
    public GroupBasedAnswerSet getResponsesSummary(final Long surveyId);

    /**
     * Gets the summary of responses for a survey.
     *
     * @param surveyId  the survey id
     * @param localizeAnswerGroups whether to set the group labels localized from the bundle
     * @param workflowResourceBundle the workflow resource bundle
     * @return the responses summary
     */
    public GroupBasedAnswerSet getResponsesSummary(final Long surveyId, final boolean localizeAnswerGroups, final ResourceBundle workflowResourceBundle);

    /**
     * Gets the user's set of answers for a specific question group, using the SessionHistory object.
     *
     * @param questionGroup the question group
     * @param sessionHistory the session history object
     * @return the responses for the question group
     * @see QuestionDao#getQuestionId(java.lang.String)
     */
    public GroupAnswers getResponsesForPageGroup(final String questionGroup, final SessionHistory sessionHistory);

    /**
     * Gets the user's set of answers for a specific question group of a survey.
     * 
     * @param questionGroup the question group
     * @param surveyId the survey id
     * @return the responses for the question group
     * @see QuestionDao#getQuestionId(java.lang.String)
     */
    public GroupAnswers getResponsesForPageGroup(final String questionGroup, final Long surveyId);

    /**
     * Gets the responses for a page group using an existing connection.
     *
     * @param questionGroup the question group
     * @param surveyId the survey id
     * @param existingConnection the connection object to use
     * @return the responses for the question group
     * @see QuestionDao#getQuestionId(java.lang.String)
     */
    public GroupAnswers getResponsesForPageGroup(final String questionGroup, final Long surveyId, final Connection existingConnection);
}
