/*
 * Base for workflow actions: subclasses implement apply on an input object, and any action may
 * hold an ordered list of child actions. The child list is created on the first appendChild, so
 * getChildActions returns null until then. getActionInstance loads a class by name and casts its
 * new instance to Action.
 */
package org.obdelio.workflow;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.exception.WorkFlowActionException;

public abstract class Action {
    protected Log logger = LogFactory.getLog(getClass().getName());
    protected List<Action> childActions;

    public abstract void apply(Object input) throws WorkFlowActionException;

    public void appendChild(Action action) {
        if (childActions == null) {
            childActions = new ArrayList<Action>();
        }
        childActions.add(action);
    }

    public List<Action> getChildActions() {
        return childActions;
    }

    public static Action getActionInstance(String actionImplName) throws ClassNotFoundException,
                                                                         IllegalAccessException,
                                                                         InstantiationException {
        return (Action)Class.forName(actionImplName).newInstance();
    }
}
