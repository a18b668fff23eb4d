/*
 * Declares survey persistence: creating a survey for a user name, optionally with a resource
 * bundle name, and returning a Long id; loading a record; persisting a survey with its session
 * history; saving responses; and changing the status of a list of surveys, returning an int.
 */
package org.obdelio.workflow.survey.engine.service;

import java.sql.SQLException;
import java.util.List;

import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.survey.engine.model.Survey;
import org.obdelio.workflow.survey.engine.model.SurveyStatus;

public interface SurveyPersistenceManager
{
    Long createSurvey(String userName) throws SQLException;
    
    Long createSurvey(String userName, String resourceBundleName) throws SQLException;
    
    Survey getSurveyRecord(Long surveyId);

    Survey persistSurvey(Survey survey, SessionHistory history) throws SQLException;
    
    void saveResponses(Survey survey, SessionHistory history);
        
    int changeSurveyStatus(List<Long> surveyIds, SurveyStatus status);
}
