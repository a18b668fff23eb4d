/*
 * Keeps CustomDbResourceBundles in an injected Ehcache cache, keyed by a
 * WorkFlowResourceBundleCacheKey built from the bundle's name, country, language and variant
 * codes. Put and remove build that key from the bundle, while get takes a key from the caller, so
 * a lookup finds a bundle only when the caller's key equals the one built at put time. setCache
 * must be called before any other method.
 */
package org.obdelio.workflow.survey.engine.cache;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.util.CustomDbResourceBundle;
import org.springframework.dao.DataRetrievalFailureException;

public class EhCacheBasedResourceBundleCache implements WorkFlowResourceBundleCache {

    private static final Logger LOGGER =
            Logger.getLogger(EhCacheBasedResourceBundleCache.class);
    private Cache cache;

    /**
     * {@inheritDoc}
     */
    public CustomDbResourceBundle getBundleFromCache(final WorkFlowResourceBundleCacheKey bundleKey) {
        Element element = null;

        // A CacheException is rethrown as DataRetrievalFailureException carrying only its message,
        // not the original exception.
        try {
            element = cache.get(bundleKey);
        } catch (CacheException cacheException) {
            throw new DataRetrievalFailureException("Cache failure: "
                    + cacheException.getMessage());
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Cache hit: " + (element != null) + "; "
                    + "WorkFlowResourceBundleCacheKey = "
                    + bundleKey.toString());
        }

        if (element == null) {
            return null;
        } else {
            return (CustomDbResourceBundle) element.getValue();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void putBundleInCache(final CustomDbResourceBundle bundle) {
        WorkFlowResourceBundleCacheKey key =
            new WorkFlowResourceBundleCacheKey(bundle.getBundleName(), bundle.getCountryCode(),
                    bundle.getLanguageCode(), bundle.getVariantCode());
        // Putting a bundle whose four codes match a cached one replaces the older entry.
        Element element = new Element(key, bundle);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Cache put: " + element.getKey());
        }

        cache.put(element);
    }

    /**
     * {@inheritDoc}
     */
    public void removeBundleFromCache(final CustomDbResourceBundle bundle) {
        // Built the same way as in putBundleInCache, so any bundle with the same name and codes
        // removes the stored entry, even if it is a different instance.
        WorkFlowResourceBundleCacheKey key =
            new WorkFlowResourceBundleCacheKey(bundle.getBundleName(), bundle.getCountryCode(),
                    bundle.getLanguageCode(), bundle.getVariantCode());
        cache.remove(key);
    }

    /**
     * Initializes the cache.
     */
    public void setCache(final Cache genericCache) {
        this.cache = genericCache;
    }

}
