package org.obdelio.workflow.survey.engine.dao;

import java.util.Collection;

import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionGroupConfiguration;

/**
 * Provides CRUD functionality to manage questions in the application cache
 * 
 */
public interface QuestionDao {

    /**
     * Puts all of the questions names and their associated id's into the cache
     */
    public void populateQuestionIds();

    /**
     * Gets a question'd id from the application cache/database.
     *
     * @param questionName the name of the question
     * @return the question id associated with the question name
     */
    public Long getQuestionId(final String questionName);

    /**
     * Gets all of the questions belonging to a specific question group from the database.
     *
     * @param questionGroup the question group
     * @return a collection of all the questions belonging to the group
     */
    public Collection<Question> getQuestionsByGroup(final String questionGroup);

    /**
     * Gets the question group configuration for a question group.
     *
     * @param questionGroup the name of the question group
     * @return the associated question group configuration
     */
    public QuestionGroupConfiguration getQuestionGroupConfiguration(final String questionGroup);

    /**
     * Gets a question record from the application cache.
     *
     * @param questionName the name of the question record
     * @return the associated question id
     */
    public Long getLoadedQuestionId(final String questionName);

    /**
     * Sets whether the question id cache is disabled.
     *
     * @param disableCacheForTestingPurposes whether or not to disable the cache
     */
    public void setDisableQuestionIdCache(final boolean disableCacheForTestingPurposes);
}
