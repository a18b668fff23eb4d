package org.obdelio.workflow;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Starts with an empty transition list. The property set stays null until setProperties is called.
 * Not initialized, not an end state, and no back navigation by default.
 */
public class StateImpl implements State {
    protected Log logger = LogFactory.getLog(getClass().getName());

    /** unique state name within a workflow */
    private String name;

    /** Transitions out of this state */
    private List<Transition> transitions;

    /** The name of the view relating to this state. */
    private String viewName;

    /** The name of the classname used to filter data from the page. */
    private String viewFilterClassname;

    /** The default next state */
    private String defaultNextState;

    /** Persistent storage for state data */
    private Set<WorkFlowProperty> properties;

    /** A state initializer for setting up the current workflow state */
    private StateInitializer si;

    /** A post processor used to perform any actions required after 
        the transition to this state has occurred.
    */
    private PostProcessor pp;

    /** Flag indicating if the current state has been configured 
        with an initializer object  
    */
    private boolean initialized;
    
    /** Signals an ending point in the workflow (there can be multiple end points) */
    private boolean endState;
    
    /** Used to allow back navigation to the previous state */
    private boolean allowBackNavigation;
    
    public StateImpl() {
        // Only setInitialized changes this flag; setting an initializer leaves it false.
        initialized = false;
        endState = false;
        allowBackNavigation = false;
        transitions = new ArrayList<Transition>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProperties(Set<WorkFlowProperty> value) {
        properties = value;
    }

    public void addProperty(WorkFlowProperty element) {
        // Call setProperties first; until then the set is null and this, isPropertySetEmpty and
        // clearPropertySet throw NullPointerException.
        properties.add(element);
    }

    public boolean isPropertySetEmpty() {
        return (properties.isEmpty());
    }

    public void clearPropertySet() {
        properties.clear();
    }

    public Set<WorkFlowProperty> getProperties() {
        return properties;
    }

    public List<Transition> getTransitions() {
        return transitions;
    }

    /**
     * A null list here makes addTransition and getTransitions(int) throw.
     */
    public void setTransitions(List<Transition> value) {
        transitions = value;
    }
    
    public Transition getTransitions(int i) {
        // Index is zero-based in insertion order; an out-of-range index throws
        // IndexOutOfBoundsException.
        return transitions.get(i);
    }

    public void addTransition(Transition tran) {
        transitions.add(tran);
    }
    
    public void setInitializer(StateInitializer si) {
        // The guard avoids building the message string when debug logging is off.
        if (logger.isDebugEnabled()){
            logger.debug("Configuring StateInitializer for StateImpl: [" + getName() + "]");
        }
        this.si = si;
    }

    public StateInitializer getInitializer() {
        return si;
    }

    public void setPostProcessor(PostProcessor pp) {
        if (logger.isDebugEnabled()){
            logger.debug("Configuring PostProcessor for StateImpl: [" + getName() + "]");
        }
        this.pp = pp;
    }

    public PostProcessor getPostProcessor() {
        return pp;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getViewFilterClassname() {
        return viewFilterClassname;
    }
    
    public void setViewFilterClassname(String viewFilterClassname) {
        this.viewFilterClassname = viewFilterClassname;
    }

    public String getDefaultNextState() {
        return defaultNextState;
    }

    public void setDefaultNextState(String stateKey) {
        this.defaultNextState = stateKey;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isEndState() {
        return endState;
    }

    public void setEndState(boolean endState) {
        this.endState = endState;
    }

    public boolean isAllowBackNavigation() {
        return allowBackNavigation;
    }

    public void setAllowBackNavigation(boolean allowBackNavigation) {
        this.allowBackNavigation = allowBackNavigation;
    }
}
