/*
 * Implements ResponseManager by delegation: summaries and page-group answers go to ResponseDao,
 * and answers read from an HTTP request go to SurveyAnswerRetriever. Each collaborator comes
 * through its setter, and calling a method before its collaborator is set throws
 * NullPointerException.
 */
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

public class ResponseManagerImpl implements ResponseManager {
	/**
	 * Backs every summary and page-group lookup.
	 */
	private ResponseDao responseDao;
	/**
	 * Backs only the two getAnswers overloads that read from a request.
	 */
	private SurveyAnswerRetriever answerRetriever;
	
	public void setResponseDao(ResponseDao responseDao) {
		this.responseDao = responseDao;
	}

	public void setAnswerRetriever(SurveyAnswerRetriever answerRetriever) {
		this.answerRetriever = answerRetriever;
	}


	@Override
	public GroupBasedAnswerSet getResponsesSummary(String surveyId) {
		// new Long parses surveyId as decimal text, so "42" becomes 42. Null or non-numeric
		// text throws NumberFormatException.
		return responseDao.getResponsesSummary(new Long(surveyId));
	}

	/**
	 * Parses surveyId the same way as the one-argument form; the localization flag and bundle pass
	 * to the dao unchanged.
	 */
	@Override
	public GroupBasedAnswerSet getResponsesSummary(String surveyId, boolean localizeAnswerGroups, ResourceBundle rb) {
		return responseDao.getResponsesSummary(new Long(surveyId),localizeAnswerGroups, rb);
	}
	
	/**
	 * Reads the page group from a session history snapshot instead of a survey id.
	 */
	@Override
	public GroupAnswers getResponsesForPageGroup(String pageGroup,
			SessionHistory sessionHistorySnapshot) {
		
		return responseDao.getResponsesForPageGroup(pageGroup, sessionHistorySnapshot);
	}

	@Override
	public GroupAnswers getResponsesForPageGroup(String pageGroup,
			Long surveyId) {
		return responseDao.getResponsesForPageGroup(pageGroup, surveyId);
	}

	/**
	 * Hands the caller's connection to the dao as it is.
	 */
	@Override
	public GroupAnswers getResponsesForPageGroup(String pageGroup,
			Long surveyId, Connection connection) {
		return responseDao.getResponsesForPageGroup(pageGroup, surveyId, connection);
	}

	
	/**
	 * Reads answers for a whole question group from the request; the overload below reads a single
	 * question's answers.
	 */
	public ResponseSet getAnswers(QuestionGroup group, HttpServletRequest request) {
		return answerRetriever.getAnswers(group, request);
	}

	public QuestionAnswers getAnswers(Question question, HttpServletRequest request) {
		return answerRetriever.getAnswers(question, request);
	}
}
