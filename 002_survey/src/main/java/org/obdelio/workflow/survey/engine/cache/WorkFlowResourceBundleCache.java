package org.obdelio.workflow.survey.engine.cache;

import org.obdelio.workflow.survey.util.CustomDbResourceBundle;

/**
 * A cache of {@link org.obdelio.workflow.survey.util.CustomDbResourceBundle}s
 * 
 */
public interface WorkFlowResourceBundleCache {

    /**
     * Gets a bundle
     *
     * @param bundleKey the cache key to a 'CustomDbResourceBundle'
     * @return the CustomDbResourceBundle or null if one cannot be found
     */
    public CustomDbResourceBundle getBundleFromCache(final WorkFlowResourceBundleCacheKey bundleKey);

    /**
     * Stores a bundle
     *
     * @param bundle the bundle to add
     */
    public void putBundleInCache(final CustomDbResourceBundle bundle);

    /**
     * Remove a bundle
     *
     * @param bundle the bundle to remove from the cache
     */
    public void removeBundleFromCache(final CustomDbResourceBundle bundle);
}
