/*
 * Tests whether a named session property equals the configured string, ignoring case.
 */
package org.obdelio.workflow.conditions;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.RuleCondition;
import org.obdelio.workflow.SessionHistory;

/**
 * Checks whether a session property equals the configured value, ignoring case
 */
public class PropertyMatchCondition extends RuleCondition {

    protected Log logger = LogFactory.getLog(getClass().getName());

    private String propertyName;

    /**
     * Must be set before checkCondition runs, since it is the receiver of equalsIgnoreCase.
     */
    private String value;

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        if (logger.isDebugEnabled()) {
            logger.debug("PropertyMatchCondition: Check condition: property = " + getPropertyName());
        }

        if (param instanceof SessionHistory) {
            SessionHistory sh = (SessionHistory) param;
            Object property = sh.getProperty(getPropertyName());
            
            // A missing property yields false rather than an error.
            if (property == null) {
                return false;
            } else if (value.equalsIgnoreCase((String) property)) {
                return true;
            } else {
                return false;
            }
        } else {
            throw new ClassCastException("Expecting SessionHistory Object.");
        }
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String string) {
        propertyName = string;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String string) {
        value = string;
    }

}
