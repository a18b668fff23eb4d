package org.obdelio.workflow.survey.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Class used to contain various methods dealing with resource bundles and ResourceBundle functions. 
 */
public class ResourceUtilities
{
    private static final Logger LOGGER = Logger.getLogger(ResourceUtilities.class);

    /**
     * Converts an encoded group name to its decoded value from the resource bundle based on the passed group encoded
     * value.
     * 
     * @param group
     *            The encoded group value.
     * @param bundle
     *            ResourceBundle containing both encoded and decoded values for group names.
     * @return The decoded group value.
     */
    public static String getLocalizedGroup(String group, ResourceBundle bundle)
    {
        // Falls back to the passed value itself when the bundle has no entry. A null group is not
        // handled here: getString throws NullPointerException, which this catch does not cover.
        String groupDecodedValue = null;
        // Need to decode the passed object group based on the encoded value of the enumeration object
        try
        {
            groupDecodedValue = bundle.getString(group);
        }
        catch (MissingResourceException mre)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Missing resource exception occurred will use"
                        + "straight value for group [ "+group+" ]");
            }
        }

        if (groupDecodedValue == null)
        {
            groupDecodedValue = group;
        }

        return groupDecodedValue;

    }

    /**
     * Same fallback as getLocalizedGroup, except that a null entry returns null instead of
     * throwing, and a null bundle gives the entry unlocalized.
     */
    public static String getLocalizedResourceEntry(String resourceEntry, ResourceBundle bundle)
    {
        String decodedValue = null;

        if (resourceEntry == null)
        {
            return decodedValue;

        }

        // Need to decode the passed object group based on the encoded value of the
        // enumeration object
        try
        {
            if (bundle != null)
            {
                decodedValue = bundle.getString(resourceEntry);
            }
        }
        catch (MissingResourceException mre)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Missing resource exception occurred will use"
                        + "straight value for group [ "+resourceEntry+" ]");
            }
        }

        if (decodedValue == null)
        {
            decodedValue = resourceEntry;
        }

        return decodedValue;

    }

}
