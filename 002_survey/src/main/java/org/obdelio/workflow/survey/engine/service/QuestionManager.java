package org.obdelio.workflow.survey.engine.service;

import java.util.Collection;

import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionGroupConfiguration;

/**
 * Single questions are addressed by string key. Groups are addressed by a shared key prefix.
 */
public interface QuestionManager {
	public Long getQuestionId(String questionKey);

	public Collection<Question> getQuestionsByGroup(String questionKeyPrefix);

	public QuestionGroupConfiguration getQuestionGroupConfiguration(String questionKeyPrefix);
}
