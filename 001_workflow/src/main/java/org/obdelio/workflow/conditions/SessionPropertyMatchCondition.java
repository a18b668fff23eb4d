/*
 * Checks whether a session property matches the configured string value. The comparison runs only
 * after the inherited checkProperty test passes. A String property is then compared ignoring case,
 * and any other type is compared with its own equals against the configured string.
 */
package org.obdelio.workflow.conditions;

import org.obdelio.workflow.SessionHistory;

/*
 * Class Description: Checks whether a session property exists and is equal to a configured value
 */
public class SessionPropertyMatchCondition extends SessionPropertySetCondition {

    /**
     * Also read by SessionPropertyListMemberCondition, which treats it as a comma-separated list.
     */
    private String sessionPropertyValue;

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        if (logger.isDebugEnabled()) {
            logger.debug("SessionPropertyMatchCondition: Check condition: property name = " + getSessionPropertyName());
        }
        if (param instanceof SessionHistory) {

            SessionHistory sh = (SessionHistory) param;

            if (checkProperty(getSessionPropertyName(), sh) != null) {
                Object property = sh.getProperty(getSessionPropertyName());

                // check to verify if the property is in fact a string
                if (property instanceof String) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Session Property value = [" + property + "]");
                        logger.debug("Configured value = [" + getSessionPropertyValue() + "]");
                    }

                    // Example: a property "ACTIVE" matches the configured "active".
                    if (((String) property).equalsIgnoreCase(getSessionPropertyValue())) {
                        return true;
                    }

                } else if (property.equals(getSessionPropertyValue())) {
                    // Non-String properties use their own equals, so an Integer 5 does not equal
                    // the string "5".
                    return true;
                }
            }
            // Reached when checkProperty returns null or when neither comparison matched.
            return false;

        }

        throw new ClassCastException("Expecting SessionHistory Object.");

    }

    public String getSessionPropertyValue() {
        return sessionPropertyValue;
    }

    public void setSessionPropertyValue(String string) {
        sessionPropertyValue = string;
    }

}
