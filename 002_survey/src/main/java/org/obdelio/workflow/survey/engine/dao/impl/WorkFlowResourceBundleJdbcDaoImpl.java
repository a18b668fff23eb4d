/*
 * Loads a database-backed resource bundle for a bundle name, country, language and optional
 * variant. Matching rows are folded into a Properties object by PropertiesResultSetExtractor and
 * wrapped in a CustomDbResourceBundle. When no row matches, null is returned instead of an empty
 * bundle.
 */
package org.obdelio.workflow.survey.engine.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.engine.cache.WorkFlowResourceBundleCacheKey;
import org.obdelio.workflow.survey.engine.dao.WorkFlowResourceBundleDao;
import org.obdelio.workflow.survey.util.CustomDbResourceBundle;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * WorkFlowResourceBundleJdbcDaoImpl
 * 
 * Builds a ResourceBundle from the properties stored in the database. This
 * translates into a Properties object.
 * 
 */
public class WorkFlowResourceBundleJdbcDaoImpl extends AbstractJdbcDaoImpl implements
	WorkFlowResourceBundleDao {

    private static final Logger LOGGER = Logger
	    .getLogger(WorkFlowResourceBundleJdbcDaoImpl.class);

    /**
     * Does not filter on VARIANT_CODE; the variant clause is appended only when the key carries a
     * variant.
     */
    private static final String WORKFLOW_BUNDLE_RETRIEVAL = new StringBuilder()
	    .append("SELECT RESOURCE_KEY, RESOURCE_VALUE FROM ")
	    .append(DATABASE_SCHEMA)
	    .append("WORKFLOW_RESOURCE_BUNDLE WHERE BUNDLE = ? AND COUNTRY_CODE = ? AND ")
	    .append("LANGUAGE_CODE = ? ").toString();

    public CustomDbResourceBundle getWorkFlowResourceBundle(
	    WorkFlowResourceBundleCacheKey resourceBundleKey) {

	if (LOGGER.isDebugEnabled()) {
	    LOGGER.debug(new StringBuilder().append(
		    "Attempting to build ResourceBundle for baseName = [ ")
		    .append(resourceBundleKey.getBundleName()).append(" ]").append(
			    " country code = [ ").append(
			    resourceBundleKey.getCountryCode()).append(" ]")
		    .append(" language code = [ ").append(
			    resourceBundleKey.getLanguageCode()).append(" ]")
		    .append(" variant code = [ ").append(
			    resourceBundleKey.getVariantCode()).append(" ]")
		    .toString());
	}

	Properties properties = null;

	// A null variant runs the three-parameter query, which matches rows of every variant. For
	// example, key ("b", "US", "en", null) returns rows whatever their VARIANT_CODE, including
	// NULL.
	if (resourceBundleKey.getVariantCode() == null) {
	    properties = (Properties) getJdbcTemplate()
		    .query(
			    WORKFLOW_BUNDLE_RETRIEVAL,
			    new String[] { resourceBundleKey.getBundleName(),
				    resourceBundleKey.getCountryCode(),
				    resourceBundleKey.getLanguageCode() },
			    new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR },
			    new PropertiesResultSetExtractor());
	} else {
	    properties = (Properties) getJdbcTemplate().query(
		    WORKFLOW_BUNDLE_RETRIEVAL.concat(" AND VARIANT_CODE = ?"),
		    new String[] { resourceBundleKey.getBundleName(),
			    resourceBundleKey.getCountryCode(),
			    resourceBundleKey.getLanguageCode(),
			    resourceBundleKey.getVariantCode() },
		    new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR },
		    new PropertiesResultSetExtractor());
	}

	CustomDbResourceBundle bundle = null;

	// An empty result yields null, so callers must handle a missing bundle.
	if (properties.size() > 0) {
	    bundle = new CustomDbResourceBundle(resourceBundleKey
		    .getBundleName(), resourceBundleKey.getCountryCode(),
		    resourceBundleKey.getLanguageCode(), resourceBundleKey
			    .getVariantCode(), properties);
	}

	return bundle;

    }

    /**
     * With no ORDER BY, a RESOURCE_KEY appearing on several rows keeps whichever value is read
     * last. Because Properties is a Hashtable, a NULL key or value read from a row throws
     * NullPointerException.
     */
    private static final class PropertiesResultSetExtractor implements ResultSetExtractor {

	public Properties extractData(ResultSet resultSet) throws SQLException,
		DataAccessException {

	    Properties properties = new Properties();
	    while (resultSet.next()) {

		properties.put(resultSet.getString("RESOURCE_KEY"), resultSet
			.getString("RESOURCE_VALUE"));

	    }

	    return properties;

	}

    }
}
