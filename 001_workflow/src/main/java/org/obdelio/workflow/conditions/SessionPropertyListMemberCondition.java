/*
 * Checks whether a list-valued session property contains at least one of several values,
 * configured as one comma-separated string. It reuses the property name, configured value and
 * checkProperty test inherited through SessionPropertyMatchCondition, but replaces the comparison.
 */
package org.obdelio.workflow.conditions;

import java.util.Arrays;
import java.util.List;

import org.obdelio.workflow.SessionHistory;

/*
 * A condition that checks that a value exists in a list property value
 */
public class SessionPropertyListMemberCondition extends SessionPropertyMatchCondition {

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        if (logger.isDebugEnabled()) {
            logger.debug("SessionPropertyListMemberCondition: Check condition: property name = " + getSessionPropertyName());
        }

        if (param instanceof SessionHistory) {

            SessionHistory sh = (SessionHistory) param;
            // Nothing inside runs unless checkProperty returns non-null; otherwise the result is
            // false.
            if (checkProperty(getSessionPropertyName(), sh) != null) {
                Object property = sh.getProperty(getSessionPropertyName());

                // check to verify if the property is in fact a list
                if (property instanceof List<?>) {

                    if (logger.isDebugEnabled()) {
                        logger.debug("Session Property value = [" + property.toString() + "]");
                        logger.debug("Configured value = [" + getSessionPropertyValue() + "]");
                    }

                    // Splits on commas and drops the whitespace around them, so "red , blue" gives
                    // red and blue.
                    List<String> propertyValues = Arrays.asList(getSessionPropertyValue().split("\\s*,\\s*"));
                    for (String propertyValue : propertyValues) {
                        // contains relies on equals, so case matters, and a list element matches
                        // only if it equals one of the split strings.
                        if (((List<?>) property).contains(propertyValue)) {
                            return true;
                        }
                    }
                } else {
                    // A present property that is not a List aborts with an exception rather than
                    // returning false.
                    throw new ClassCastException("The " + this.getClass().getName() + " requires the sesion property value to be a list.");
                }
            }
            return false;
        } else {
            throw new ClassCastException("Expecting SessionHistory Object.");
        }
    }

}
