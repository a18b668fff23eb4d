package org.obdelio.workflow.survey.engine.cache;

import org.obdelio.workflow.survey.engine.model.QuestionGroupConfiguration;

/**
 * A cache of {@link QuestionGroupConfiguration}s
 * 
 *
 */
public interface DynamicQuestionGroupCache {

    /**
     * Gets a configuration
     *
     * @param questionGroup the name of the question group to get the configuration for
     * @return the QuestionGroupConfiguration or null if one cannot be found
     */
    public QuestionGroupConfiguration getConfigurationFromCache(final String questionGroup);

    /**
     * Stores a configuration
     *
     * @param configuration the configuration to add
     */
    public void putConfigurationInCache(final QuestionGroupConfiguration configuration);

    /**
     * Remove a configuration
     *
     * @param questionGroup the name of the question group to remove from the cache
     */
    public void removeConfigurationFromCache(final String questionGroup);
}
