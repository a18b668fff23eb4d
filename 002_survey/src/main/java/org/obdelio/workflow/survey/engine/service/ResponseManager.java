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
	 * In ResponseManagerImpl, surveySubject must parse as a long.
	 */
	public GroupBasedAnswerSet getResponsesSummary(String surveySubject);
	
	public GroupBasedAnswerSet getResponsesSummary(String surveySubject, boolean localizeAnswerGroups, ResourceBundle resourceBundle);

    public ResponseSet getAnswers(QuestionGroup group, HttpServletRequest request);

	public QuestionAnswers getAnswers(Question question, HttpServletRequest request);
	
	/**
	 * Loads one page group's answers in three ways: from a session history snapshot, by subject
	 * id, or by subject id on a connection the caller supplies.
	 */
	public GroupAnswers getResponsesForPageGroup(String pgKey, SessionHistory sessionHistorySnapshot);

	public GroupAnswers getResponsesForPageGroup(String pgKey, Long surveySubjectId);

	public GroupAnswers getResponsesForPageGroup(String pgKey, Long surveySubjectId, Connection connection);

}
