package org.obdelio.workflow.survey.engine.service.impl;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.engine.cache.WorkFlowResourceBundleCache;
import org.obdelio.workflow.survey.engine.cache.WorkFlowResourceBundleCacheKey;
import org.obdelio.workflow.survey.engine.dao.WorkFlowResourceBundleDao;
import org.obdelio.workflow.survey.engine.service.WorkFlowResourceBundleService;
import org.obdelio.workflow.survey.util.CustomDbResourceBundle;

/**
 * Resolves database-backed resource bundles through an optional cache. Each bundle loaded from the
 * dao is chained to the default bundle as its parent.
 */
public class WorkFlowResourceBundleServiceImpl implements WorkFlowResourceBundleService {
    
    private static final Logger LOGGER = Logger.getLogger(WorkFlowResourceBundleServiceImpl.class);
    
    /**
     * Defaults give language en, country US and no variant. The setters change these codes for
     * every key built afterwards, including the default key.
     */
    private String defaultCountryCode = "US";
    private String defaultLanguageCode = "en";
    private String defaultVariantCode = null;
    
    WorkFlowResourceBundleDao workFlowResourceBundleDao;
    WorkFlowResourceBundleCache workFlowResourceBundleCache;
    
    private boolean disableWorkFlowResourceBundleCache = false;

    
    @Override
    public ResourceBundle getWorkFlowResourceBundle(String baseName){
        // build the key from baseName and the default country, language and variant codes,
        // then look it up in the cache or the dao
        WorkFlowResourceBundleCacheKey key = new WorkFlowResourceBundleCacheKey(baseName, defaultCountryCode, defaultLanguageCode, defaultVariantCode);
        // Null when neither the cache nor the dao has a bundle for the key.
        return getBundleByKey(key);
    }
    
    
    public void setWorkFlowResourceBundleDao(WorkFlowResourceBundleDao workFlowResourceBundleDao) {
        this.workFlowResourceBundleDao = workFlowResourceBundleDao;
    }
    
    
    public void setWorkFlowResourceBundleCache(WorkFlowResourceBundleCache workFlowResourceBundleCache) {
        this.workFlowResourceBundleCache = workFlowResourceBundleCache;
    }
    
    public void setDefaultCountryCode(String defaultCountryCode) {
        this.defaultCountryCode = defaultCountryCode;
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        this.defaultLanguageCode = defaultLanguageCode;
    }

    public void setDefaultVariantCode(String defaultVariantCode) {
        this.defaultVariantCode = defaultVariantCode;
    }
    
    /**
     * Loads the default bundle, which serves as the parent of the bundles
     * obtained via this service, so that it is cached.
     */
    public void cacheDefaultResourceBundle() {
        WorkFlowResourceBundleCacheKey key = createDefaultKey();
        // The result is discarded; the call exists only to populate the cache. With the cache
        // disabled, it just loads the bundle and drops it.
        getBundleByKey(key);
    }
    
    protected WorkFlowResourceBundleCacheKey createDefaultKey() {
        // The reserved base name OBDELIO-DEFAULT marks the root bundle. It uses the same current
        // default codes as every other key.
        return new WorkFlowResourceBundleCacheKey("OBDELIO-DEFAULT", defaultCountryCode, defaultLanguageCode, defaultVariantCode);
    }
    
    /**
     * Checks the cache, then the dao. With caching disabled, this method neither reads nor writes
     * the cache, but setParentBundle still uses it for the parent.
     */
    protected CustomDbResourceBundle getBundleByKey(WorkFlowResourceBundleCacheKey key) {
        CustomDbResourceBundle bundle = null;
        
        //allow disabled internal caching for bundle lookups, regardless of cache implementation
        if (!disableWorkFlowResourceBundleCache) {
            bundle = workFlowResourceBundleCache.getBundleFromCache(key);
        }
        
        if (bundle == null) {
            bundle = workFlowResourceBundleDao.getWorkFlowResourceBundle(key);
            if (bundle != null) {
                setParentBundle(bundle);
                if (!disableWorkFlowResourceBundleCache) {
                    workFlowResourceBundleCache.putBundleInCache(bundle);
                }
            }
        }
        
        return bundle;
    }
    
    /**
     * The parent lookup always goes through the cache, whatever disableWorkFlowResourceBundleCache
     * says. A null bundle is ignored.
     */
    protected void setParentBundle(CustomDbResourceBundle bundle) {
        if (bundle == null) {return;}
        
        // the parent is always the bundle for the default key
        WorkFlowResourceBundleCacheKey parentKey = createDefaultKey();
        
        CustomDbResourceBundle parent = workFlowResourceBundleCache.getBundleFromCache(parentKey);
        if (LOGGER.isDebugEnabled()) {
             LOGGER.debug("Attempting to set parent logger for bundle: [ " + bundle.getBundleName() + " ]");
        }
        if (parent != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Parent bundle set to bundle: [ " + parent.getBundleName() + " ]");
            }
            bundle.setParentDbBackedBundle(parent);
        } else {
            //not cached yet, so load it from the dao and cache it
            parent = workFlowResourceBundleDao.getWorkFlowResourceBundle(parentKey);
            if (parent != null) {
                workFlowResourceBundleCache.putBundleInCache(parent);
            }
            bundle.setParentDbBackedBundle(parent);
        }
    }

    public void setDisableWorkFlowResourceBundleCache(boolean disable) {
        disableWorkFlowResourceBundleCache = disable;
    }

    
}
