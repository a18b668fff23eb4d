package org.obdelio.workflow.survey.util;

import java.io.InputStream;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.engine.service.WorkFlowResourceBundleService;
import org.obdelio.workflow.survey.engine.web.spring.AppContext;
import org.springframework.context.ApplicationContext;

public class FilePathUtilities
{
    private static final Logger LOGGER = Logger.getLogger(FilePathUtilities.class);

    /**
     * Prefixes "/app/" and replaces the text after the last dot with "jsp". For example
     * "survey/page.faces" gives "/app/survey/page.jsp", and "home" gives "/app/home". url must not
     * be null.
     */
    public static String getFacesMapping(String url)
    {
        StringBuffer newPath = new StringBuffer("/app/");
        int lastDot = url.lastIndexOf(".");
        if (lastDot >= 0)
        {
            newPath.append(url.substring(0, lastDot)).append(".jsp");
        }
        else
        {
            newPath.append(url);
        }

        return newPath.toString();
    }

    /**
     * Returns the resource bundle for the passed base name, either from the database or, when database backed
     * bundles are off, from the classpath using the English locale.
     * 
     * @param baseNameParam
     *            The base name of the resource bundle.
     * @param databaseBacked
     *            "true" when the bundle should be obtained from the database.
     * @return The resource bundle.
     */
    public static ResourceBundle getWorkFlowResourceBundleForXsl(String baseNameParam, String databaseBacked)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Resource bundle base name passed = [ " + baseNameParam + " ]");
            LOGGER.debug("DB backed resource bundles mode ON = [ " + databaseBacked + " ]");
        }

        // databaseBacked must not be null. The comparison ignores case, and any value other than
        // "true" loads from the classpath.
        if (databaseBacked.equalsIgnoreCase("true"))
            return FilePathUtilities.getDbBackedResourceBundle(baseNameParam);
        else
        {
            // The locale is fixed to English whatever the caller's locale. The usual
            // ResourceBundle fallback to the base bundle still applies.
            Locale locale = new Locale("en");
            return FilePathUtilities.getBundle(baseNameParam, locale);
        }
    }

    /**
     * Returns the bundle for the specified base name and locale.
     */
    public static ResourceBundle getBundle(String baseName, Locale locale)
    {
        // Uses the thread's context class loader so bundles on the web application's classpath are
        // found. A bundle that is not found throws MissingResourceException.
        return ResourceBundle.getBundle(baseName, locale, Thread.currentThread().getContextClassLoader());
    }

    /**
     * Obtains a resource bundle from the database backed resource bundle service.
     * 
     * @param baseName
     *            The name of the resource bundle.
     * @return The resource bundle.
     */
    public static ResourceBundle getDbBackedResourceBundle(String baseName)
    {
        // Requires the Spring context to be available through AppContext. The bean is found by
        // name, and a bean of another type fails with ClassCastException.
        ApplicationContext appCtx = AppContext.getApplicationContext();

        WorkFlowResourceBundleService bundleService = (WorkFlowResourceBundleService) appCtx
                .getBean("org.obdelio.workFlowResourceBundleService");

        return bundleService.getWorkFlowResourceBundle(baseName);
    }
    
    

    /**
     * Retrieves the Obdelio validation script path used in scripts for data collection.
     * 
     * @param formBundle
     *            The resource bundle to retrieve the script path for validation.
     * @param resourceKey
     *            The key of the script path in the bundle.
     * @return The script path, or an empty string if it cannot be retrieved.
     */
    public static String getObdelioValidationScriptPath(ResourceBundle formBundle, String resourceKey)
    {
        String scriptPath = "";

        // Any failure, including a missing key, a non-string value or a null bundle, yields the
        // empty string.
        try
        {
            scriptPath = formBundle.getString(resourceKey);
        }
        catch (Exception e)
        {
        }

		return scriptPath;
	}

	public static InputStream getResourceStream(String resourceName)
	{
		// Returns null when the resource cannot be found. The caller must close the stream.
		return Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
	}
}
