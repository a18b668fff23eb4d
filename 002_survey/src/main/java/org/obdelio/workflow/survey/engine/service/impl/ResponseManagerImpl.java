package org.obdelio.workflow.survey.engine.service.impl;

import java.sql.Connection;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.obdelio.workflow.ResponseSet;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.survey.engine.dao.ResponseDao;
import org.obdelio.workflow.survey.engine.model.GroupAnswers;
import org.obdelio.workflow.survey.engine.model.GroupBasedAnswerSet;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionAnswers;
import org.obdelio.workflow.survey.engine.model.QuestionGroup;
import org.obdelio.workflow.survey.engine.service.ResponseManager;
import org.obdelio.workflow.survey.engine.web.SurveyAnswerRetriever;

/**
 * Stored summaries and page-group responses come from ResponseDao. Answers in the current HTTP
 * request come from SurveyAnswerRetriever. Both must be injected.
 */
public class ResponseManagerImpl implements ResponseManager {
	private ResponseDao responseDao;
	private SurveyAnswerRetriever answerRetriever;
	
	public void setResponseDao(ResponseDao responseDao) {
		this.responseDao = responseDao;
	}

	public void setAnswerRetriever(SurveyAnswerRetriever answerRetriever) {
		this.answerRetriever = answerRetriever;
	}


	@Override
	public GroupBasedAnswerSet getResponsesSummary(String surveySubject) {
		// new Long parses surveySubject as decimal text, so "42" becomes 42. Null or non-numeric
		// text throws NumberFormatException.
		return responseDao.getResponsesSummary(new Long(surveySubject));
	}

	@Override
	public GroupBasedAnswerSet getResponsesSummary(String surveySubject, boolean localizeAnswerGroups, ResourceBundle rb) {
		// Same parsing rule as above. The flag and the bundle pass to the dao unchanged.
		return responseDao.getResponsesSummary(new Long(surveySubject),localizeAnswerGroups, rb);
	}
	
	@Override
	public GroupAnswers getResponsesForPageGroup(String pgKey,
			SessionHistory sessionHistorySnapshot) {
		
		return responseDao.getResponsesForPageGroup(pgKey, sessionHistorySnapshot);
	}

	@Override
	public GroupAnswers getResponsesForPageGroup(String pgKey,
			Long surveySubjectId) {
		return responseDao.getResponsesForPageGroup(pgKey, surveySubjectId);
	}

	@Override
	public GroupAnswers getResponsesForPageGroup(String pgKey,
			Long surveySubjectId, Connection connection) {
		// This method neither opens nor closes the connection; the caller owns it.
		return responseDao.getResponsesForPageGroup(pgKey, surveySubjectId, connection);
	}

	
	/**
	 * Reads answers from the request, not from storage.
	 */
	public ResponseSet getAnswers(QuestionGroup group, HttpServletRequest request) {
		return answerRetriever.getAnswers(group, request);
	}

	public QuestionAnswers getAnswers(Question question, HttpServletRequest request) {
		return answerRetriever.getAnswers(question, request);
	}
}
