package org.obdelio.workflow.survey.engine.service.impl;

import java.util.Collection;

import org.obdelio.workflow.survey.engine.cache.DynamicQuestionGroupCache;
import org.obdelio.workflow.survey.engine.dao.QuestionDao;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionGroupConfiguration;
import org.obdelio.workflow.survey.engine.service.QuestionManager;

/**
 * Thin layer over QuestionDao. Only group configurations go through the cache, and both setters
 * must run before use.
 */
public class QuestionManagerImpl implements QuestionManager {

	private QuestionDao questionDao;
	private DynamicQuestionGroupCache questionGroupConfigCache;
	
	public void setQuestionDao(QuestionDao questionDao) {
		this.questionDao = questionDao;
	}
	
	@Override
	public Long getQuestionId(String questionKey) {
		return questionDao.getQuestionId(questionKey);
	}

	@Override
	public Collection<Question> getQuestionsByGroup(String questionGroup) {
		return questionDao.getQuestionsByGroup(questionGroup);
	}
	
	/**
	 * Cache-aside lookup: a miss goes to the dao, and a found config is cached. A null result is
	 * never cached, so a group with no configuration reaches the dao on every call.
	 */
	@Override
	public QuestionGroupConfiguration getQuestionGroupConfiguration(String questionGroup) {
		//check cache first
		QuestionGroupConfiguration config = questionGroupConfigCache.getConfigurationFromCache(questionGroup);
		
		//if not found in cache, get configuration by group from dao, add to cache
		if (config == null) {
		
		config = questionDao.getQuestionGroupConfiguration(questionGroup);
			if (config != null) {
				questionGroupConfigCache.putConfigurationInCache(config);
			}
		
		}
		return config;
	}

	/**
	 * @param questionGroupConfigCache the questionGroupConfigCache to set
	 */
	public void setQuestionGroupConfigCache(
			DynamicQuestionGroupCache questionGroupConfigCache) {
		this.questionGroupConfigCache = questionGroupConfigCache;
	}

}
