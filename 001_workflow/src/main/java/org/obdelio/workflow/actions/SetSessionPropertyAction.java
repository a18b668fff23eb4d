/*
 * Stores a configured string value under a configured property name in the session history, taking
 * the name setting from RemoveSessionPropertyAction.
 */
package org.obdelio.workflow.actions;

import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.WorkFlowContext;
import org.obdelio.workflow.exception.WorkFlowActionException;

/*
 * Sets a session property
 */
public class SetSessionPropertyAction extends RemoveSessionPropertyAction {

    private String sessionPropertyValue;

    public SetSessionPropertyAction() {
        super();
    }

    /*
     * @see Action#apply(java.lang.Object)
     */
    @Override
    public void apply(Object input) throws WorkFlowActionException {

        // This apply fully replaces the parent's and never calls it, so no removal happens before
        // the value is set.
        if (input instanceof WorkFlowContext) {
            WorkFlowContext workFlowContext = (WorkFlowContext) input;
            SessionHistory sh = workFlowContext.getHistory();

            // set the property in the session history
            if (logger.isDebugEnabled()) {
                logger.debug("Setting session property: property name = " + getSessionPropertyName());
            }
            // The value is passed as is and stays null unless setSessionPropertyValue was called.
            sh.setProperty(getSessionPropertyName(), getSessionPropertyValue());
        } else {
            throw new ClassCastException("Expecting SessionHistory Object.");
        }
    }

    public String getSessionPropertyValue() {
        return sessionPropertyValue;
    }

    public void setSessionPropertyValue(String string) {
        sessionPropertyValue = string;
    }

}
