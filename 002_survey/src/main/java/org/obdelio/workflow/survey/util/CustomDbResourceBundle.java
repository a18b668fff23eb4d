/*
 * A ResourceBundle whose entries are read from a Properties object supplied at construction; the
 * bundle name and locale codes are only stored and returned by the getters. How a lookup ends
 * depends on whether a parent bundle has been set. With a parent, a missing key yields null, so
 * ResourceBundle goes on to search the parent. Without one, the key itself is returned.
 */
package org.obdelio.workflow.survey.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class CustomDbResourceBundle extends ResourceBundle implements Serializable
{
    private static final Logger LOGGER = Logger.getLogger(CustomDbResourceBundle.class);

    private static final long serialVersionUID = 1L;

	private String bundleName;
	private String variantCode;
	private String countryCode;
	private String languageCode;

	private Properties properties;

	public CustomDbResourceBundle(String baseName, Properties properties)
	{
		super();
		this.bundleName = baseName;
		this.properties = properties;
	}

	public CustomDbResourceBundle(String baseName, String countryCode, String languageCode, String variantCode, Properties properties)
	{
		super();
		this.bundleName = baseName;
		this.countryCode = countryCode;
		this.languageCode = languageCode;
		this.variantCode = variantCode;
		this.properties = properties;
	}

	@SuppressWarnings("unchecked")
	public Enumeration<String> getKeys()
	{
		// propertyNames also lists keys from the Properties defaults; when no properties were
		// given this returns null.
		return (Enumeration<String>) ((properties != null) ? properties.propertyNames() : null);
	}

	protected Object handleGetObject(String key)
	{
		Object lookupResult = null;

		if (parent != null)
		{
			// A missing key here lets ResourceBundle fall back to the parent bundle
			lookupResult = properties.getProperty(key);
		}
		else
		{
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("Attempting to retrieve the following resource key from Obdelio parent CustomDbResourcbundle [ " + key + " ]");
			}
			lookupResult = properties.getProperty(key);
			if (lookupResult == null)
			{
				if (LOGGER.isDebugEnabled())
				{
					LOGGER.debug("Resource key is missing for [ " + key + " ] , returning key representation.");
				}
				// A root bundle never reports a missing key, so getString("survey.title") with no
				// entry yields "survey.title" rather than throwing MissingResourceException.
				lookupResult = key;
			}
		}

		return lookupResult;
	}

	public String getBundleName()
	{
		return bundleName;
	}

	
	public String getVariantCode()
	{
		return variantCode;
	}

	
	public String getCountryCode()
	{
		return countryCode;
	}

	
	public String getLanguageCode()
	{
		return languageCode;
	}	

	public void setParentDbBackedBundle(ResourceBundle bundle)
	{
		// setParent is protected in ResourceBundle, and this wrapper exposes it so callers can
		// chain bundles; once a parent is set, misses fall through to it instead of returning the
		// key.
		setParent(bundle);
	}

}
