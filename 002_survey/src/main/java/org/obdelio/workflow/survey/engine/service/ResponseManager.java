package org.obdelio.workflow.survey.engine.service;

import java.sql.Connection;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.obdelio.workflow.ResponseSet;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.survey.engine.model.GroupAnswers;
import org.obdelio.workflow.survey.engine.model.GroupBasedAnswerSet;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionAnswers;
import org.obdelio.workflow.survey.engine.model.QuestionGroup;

public interface ResponseManager {
	/**
	 * In ResponseManagerImpl, surveyId must parse as a long.
	 */
	public GroupBasedAnswerSet getResponsesSummary(String surveyId);
	
	public GroupBasedAnswerSet getResponsesSummary(String surveyId, boolean localizeAnswerGroups, ResourceBundle resourceBundle);

    public ResponseSet getAnswers(QuestionGroup group, HttpServletRequest request);

	public QuestionAnswers getAnswers(Question question, HttpServletRequest request);
	
	/**
	 * Loads one page group's answers in three ways: from a session history snapshot, by survey
	 * id, or by survey id on a connection the caller supplies.
	 */
	public GroupAnswers getResponsesForPageGroup(String pageGroup, SessionHistory sessionHistorySnapshot);

	public GroupAnswers getResponsesForPageGroup(String pageGroup, Long surveyId);

	public GroupAnswers getResponsesForPageGroup(String pageGroup, Long surveyId, Connection connection);

}
