/*
 * Keeps question group configurations in an injected Ehcache cache, keyed by each configuration's
 * question group name. setCache must be called before get, put or remove, since all three use the
 * cache field directly. A lookup turns Ehcache's CacheException into Spring's
 * DataRetrievalFailureException and returns null on a miss.
 */
package org.obdelio.workflow.survey.engine.cache;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.engine.model.QuestionGroupConfiguration;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * An ehCache based implementation of a QuestionGroupConfiguration cache.
 * 
 *
 */
public class EhCacheBasedQuestionGroupCache implements DynamicQuestionGroupCache {

    /**
     * Logger
     */
    private static final Logger logger = Logger
            .getLogger(EhCacheBasedQuestionGroupCache.class);
    /**
     * The underlying cache
     */
    private Cache cache;

    /**
     * {@inheritDoc}
     */
    public QuestionGroupConfiguration getConfigurationFromCache(
            final String questionGroup) {
        Element element = null;

        // Only the lookup is wrapped; exceptions from put and remove pass through unchanged.
        try {
            element = cache.get(questionGroup);
        } catch (CacheException cacheException) {
            throw new DataRetrievalFailureException("Cache failure: "
                    + cacheException.getMessage());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Cache hit: " + (element != null) + "; "
                    + "question group: " + questionGroup);
        }

        // A miss returns null, as the interface allows, so callers must check for it.
        if (element == null) {
            return null;
        } else {
            return (QuestionGroupConfiguration) element.getValue();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void putConfigurationInCache(final QuestionGroupConfiguration configuration) {
        // The key comes from the configuration itself, so a later get or remove must use that same
        // group name, and a second put under the same name replaces the first entry.
        Element element = new Element(configuration.getQuestionGroupName(), configuration);
        if (logger.isDebugEnabled()) {
            logger.debug("Cache put: " + element.getKey());
        }

        cache.put(element);
    }

    /**
     * {@inheritDoc}
     */
    public void removeConfigurationFromCache(final String questionGroup) {
        cache.remove(questionGroup);
    }

    /**
     * Initializes the cache
     *
     * @param genericCache the underlying cache
     */
    public void setCache(final Cache genericCache) {
        this.cache = genericCache;
    }
}
