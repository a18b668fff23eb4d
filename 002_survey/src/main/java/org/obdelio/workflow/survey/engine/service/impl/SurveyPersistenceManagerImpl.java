/*
 * Implements SurveyPersistenceManager by forwarding each call unchanged to a
 * SurveyResponsePersistenceDao and returning its result. SQLException from the create and persist
 * calls passes straight to the caller. The dao must be set through setSurveyPersistenceDao before
 * any other call, or the call throws NullPointerException.
 */
package org.obdelio.workflow.survey.engine.service.impl;

import java.sql.SQLException;
import java.util.List;

import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.survey.engine.dao.SurveyResponsePersistenceDao;
import org.obdelio.workflow.survey.engine.model.Survey;
import org.obdelio.workflow.survey.engine.model.SurveyStatus;
import org.obdelio.workflow.survey.engine.service.SurveyPersistenceManager;

public class SurveyPersistenceManagerImpl implements SurveyPersistenceManager
{
    /**
     * The single collaborator; this class keeps no other state.
     */
    private SurveyResponsePersistenceDao surveyPersistenceDao;
    
    public void setSurveyPersistenceDao(SurveyResponsePersistenceDao surveyPersistenceDao)
    {
        this.surveyPersistenceDao = surveyPersistenceDao;
    }
    
    /**
     * The returned id comes from the dao; the one-argument form passes no resource bundle name.
     */
    public Long createSurvey(String userName) throws SQLException
    {
        return surveyPersistenceDao.createSurvey(userName);
    }
    
    public Long createSurvey(String userName, String resourceBundleName) throws SQLException
    {
        return surveyPersistenceDao.createSurvey(userName, resourceBundleName);
    }
    
    public Survey getSurveyRecord(Long surveyId)
    {
        return surveyPersistenceDao.getSurveyRecord(surveyId);
    }
    
    /**
     * Returns the dao's Survey rather than the argument, so callers should use the result.
     */
    public Survey persistSurvey(Survey survey, SessionHistory history) throws SQLException
    {
        return surveyPersistenceDao.persistSurvey(survey, history);
    }
    
    /**
     * Unlike persistSurvey, declares no SQLException.
     */
    public void saveResponses(Survey survey, SessionHistory history)
    {
        surveyPersistenceDao.saveResponses(survey, history);
    }
    
    /**
     * Returns the dao's int unchanged; an empty list is forwarded as is.
     */
    public int changeSurveyStatus(List<Long> surveyIds, SurveyStatus status)
    {
        return surveyPersistenceDao.changeSurveyStatus(surveyIds, status);
    }
}
