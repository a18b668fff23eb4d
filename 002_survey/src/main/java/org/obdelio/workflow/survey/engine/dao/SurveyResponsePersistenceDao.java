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
     * Creates a new a survey based on the xml definition version
     *
     * @param xmlVersion the version to get a Dref for
     * @return the DREF for the 'xmlVersion'
     * @throws SQLException any error occuring during a dbQuery
     */
    public Long createSurvey(final String xmlVersion)
            throws SQLException;

    /**
     * Creates a new a survey based on the xml definition version
     *
     * @param xmlVersion the version to get a DREF for
     * @param userId the user id to file the sectionWorkFlowDref against
     * @return the DREF for the 'xmlVersion'
     * @throws SQLException any error occuring during a dbQuery
     */
    public Long createSurvey(final String xmlVersion, final String userId)
            throws SQLException;

    /**
     * Gets a survey record from the data store.
     *
     * @param sectionWorkFlowDref the dref of the survey
     * @return a survey record from the data store or null if it can't be found
     */
    public Survey getSurveyRecord(final Long sectionWorkFlowDref);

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
     * @param listSectionWorkFlowDrefs the list of dref for the surveys to update
     * @param sectionWorkflowStatus the status to update
     * @return the number of rows updated
     */
    public int changeSurveyStatus(final List<Long> listSectionWorkFlowDrefs, final SurveyStatus sectionWorkflowStatus);
}
