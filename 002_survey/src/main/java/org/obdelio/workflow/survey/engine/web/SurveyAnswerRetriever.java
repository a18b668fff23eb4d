/*
 * Declares two ways to read submitted survey answers from an HTTP request: for a whole question
 * group as a ResponseSet, or for one question as its answers.
 */
package org.obdelio.workflow.survey.engine.web;

import javax.servlet.http.HttpServletRequest;

import org.obdelio.workflow.ResponseSet;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionAnswers;
import org.obdelio.workflow.survey.engine.model.QuestionGroup;

public interface SurveyAnswerRetriever
{
    public ResponseSet getAnswers(QuestionGroup group, HttpServletRequest request);
    public QuestionAnswers getAnswers(Question question, HttpServletRequest request);
}
