/*
 * Returns the CustomDbResourceBundle identified by a WorkFlowResourceBundleCacheKey.
 */
package org.obdelio.workflow.survey.engine.dao;

import org.obdelio.workflow.survey.engine.cache.WorkFlowResourceBundleCacheKey;
import org.obdelio.workflow.survey.util.CustomDbResourceBundle;

public interface WorkFlowResourceBundleDao {

    public CustomDbResourceBundle getWorkFlowResourceBundle(final WorkFlowResourceBundleCacheKey cacheKey);
}
