package org.obdelio.workflow.survey.engine.dao;

import java.sql.SQLException;
import java.util.List;

import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.survey.engine.model.Survey;
import org.obdelio.workflow.survey.engine.model.SurveyStatus;

/**
 * Provides CRUD functionality to persist surveys to the data store.
 * 
 *
 */
public interface SurveyResponsePersistenceDao {

    /**
     * Creates a new survey for a user
     *
     * @param userName the user name, which holds the numeric system user id
     * @return the id of the new survey
     * @throws SQLException any error occuring during a dbQuery
     */
    public Long createSurvey(final String userName)
            throws SQLException;

    /**
     * Creates a new survey for a user
     *
     * @param userName the user name, which holds the numeric system user id
     * @param resourceBundleName the name of the resource bundle stored with the survey
     * @return the id of the new survey
     * @throws SQLException any error occuring during a dbQuery
     */
    public Long createSurvey(final String userName, final String resourceBundleName)
            throws SQLException;

    /**
     * Gets a survey record from the data store.
     *
     * @param surveyId the id of the survey
     * @return a survey record from the data store or null if it can't be found
     */
    public Survey getSurveyRecord(final Long surveyId);

    /**
     * Persists a survey to the data store.
     *
     * @param survey the survey to persist
     * @param sessionHistory the session history
     * @return the persisted survey
     * @throws SQLException any error occuring during a dbQuery
     */
    public Survey persistSurvey(final Survey survey, final SessionHistory sessionHistory)
            throws SQLException;

    /**
     * Updates the responses to the survey currently held in persistance.
     *
     * @param overallSurvey the survey to update
     * @param sessionHistory the session history
     */
    public void saveResponses(final Survey overallSurvey, final SessionHistory sessionHistory);
    
    /**
     * Updates the status for surveys.
     *
     * @param surveyIds the ids of the surveys to update
     * @param status the status to update
     * @return the number of rows updated
     */
    public int changeSurveyStatus(final List<Long> surveyIds, final SurveyStatus status);
}
