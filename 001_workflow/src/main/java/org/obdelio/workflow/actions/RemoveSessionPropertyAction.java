/*
 * Deletes one named property from the session history of the workflow context passed to apply.
 * SetSessionPropertyAction extends this class to reuse the property-name setting.
 */
package org.obdelio.workflow.actions;

import org.obdelio.workflow.Action;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.WorkFlowContext;
import org.obdelio.workflow.exception.WorkFlowActionException;

/*
 * Removes a session property
 */
public class RemoveSessionPropertyAction extends Action {

    /**
     * Name of the property to remove; null unless configured.
     */
    private String sessionPropertyName;

    public RemoveSessionPropertyAction() {
        super();
    }

    /*
     * @see Action#apply(java.lang.Object)
     */
    @Override
    public void apply(Object input) throws WorkFlowActionException {

        if (input instanceof WorkFlowContext) {
            WorkFlowContext workFlowContext = (WorkFlowContext) input;
            SessionHistory sh = workFlowContext.getHistory();

            // remove the property from the session history
            if (logger.isDebugEnabled()) {
                logger.debug("Removing session property: property name = " + getSessionPropertyName());
            }
            // The name is read through the getter, so a subclass that overrides
            // getSessionPropertyName changes which property is removed.
            sh.removeProperty(getSessionPropertyName());
        } else {
            throw new ClassCastException("Expecting SessionHistory Object.");
        }
    }

    public String getSessionPropertyName() {
        return sessionPropertyName;
    }

    public void setSessionPropertyName(String string) {
        sessionPropertyName = string;
    }

}
