package org.obdelio.workflow.survey.engine.service;

import java.util.Collection;

import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionGroupConfiguration;

/**
 * Single questions are addressed by string key. Groups are addressed by their group name.
 */
public interface QuestionManager {
	public Long getQuestionId(String questionKey);

	public Collection<Question> getQuestionsByGroup(String questionGroup);

	public QuestionGroupConfiguration getQuestionGroupConfiguration(String questionGroup);
}
