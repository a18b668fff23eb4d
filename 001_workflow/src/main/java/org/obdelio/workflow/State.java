/*
 * Declares what a workflow state exposes: its name, view name and view filter class name,
 * properties, outgoing transitions, default next state, end-state and back-navigation flags,
 * initializer and post-processor.
 */
package org.obdelio.workflow;

import java.util.List;
import java.util.Set;

public interface State {

    public void setProperties(Set<WorkFlowProperty> properties);

    public Set<WorkFlowProperty> getProperties();
    
    public void setName(String name);
    
    public String getName();

    public void setViewName(String viewName);
    
    public String getViewName();
    
    public void setViewFilterClassname(String viewFilterClassname);

    public String getViewFilterClassname();
    
    public boolean isAllowBackNavigation();

    public void setAllowBackNavigation(boolean allowBackNavigation);

    public void setDefaultNextState(String defaultNextState);
    
    public String getDefaultNextState();

    public void setEndState(boolean endState);
    
    public boolean isEndState();
    
    public void addTransition(Transition transition);

    public void setTransitions(List<Transition> transitions);

    public List<Transition> getTransitions();

    /**
     * Only a getter is declared here; the interface has no setter for the initializer.
     */
    public StateInitializer getInitializer();
    
    public void setPostProcessor(PostProcessor pp);

    public PostProcessor getPostProcessor();

    /**
     * Read-only through this interface, which declares no setter for the initialized flag.
     */
    public boolean isInitialized();
}
