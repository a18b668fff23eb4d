/*
 * Holds the rules, actions and automatic transitions configured for setting up a workflow state.
 * Rules and actions can be added as instances or by class name, in which case Rule.getRuleInstance
 * or Action.getActionInstance builds them and their reflection exceptions propagate to the caller.
 * Each list starts empty and keeps insertion order.
 */
package org.obdelio.workflow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StateInitializer implements WorkFlowConstants{

    protected Log logger = LogFactory.getLog(getClass().getName());

    /** Single and Grouped Rules */
    private List<Rule> rules = new ArrayList<Rule>();
    
    /** A list of actions to perform */
    private List<Action> actions = new ArrayList<Action>();
    
    /** A list of automatic transitions */
    private List<Transition> autoTransitions = new ArrayList<Transition>();
    
    /**
     * The instance is built before the add, so nothing is added if creating it throws.
     */
    public void addRule(String className) throws ClassNotFoundException,
                                                 IllegalAccessException, InstantiationException {
        rules.add(Rule.getRuleInstance(className));
    }

    public void addAction(String className) throws ClassNotFoundException,
                                                   IllegalAccessException, InstantiationException {
        actions.add(Action.getActionInstance(className));
    }

    public void addRule(Rule r) {
        rules.add(r);
    }

    public List<Rule> getRules() {
        return rules;
    }

    /**
     * Replaces the list outright; after passing null, later adds, counts and lookups throw
     * NullPointerException.
     */
    public void setRules(List<Rule> value) {
        rules = value;
    }

    public Object getRule(int i) {
        return rules.get(i);
    }

    public Iterator<Rule> rulesIterator() {
        return rules.iterator();
    }

    public boolean isRulesEmpty() {
        return (rules.isEmpty());
    }

    public void clearRules() {
        rules.clear();
    }

    public int rulesSize() {
        return (rules.size());
    }

    /**
     * Copies into a new Object array sized to the current rule count.
     */
    public Object[] rulesToArray() {
        return rules.toArray(new Object[rules.size()]);
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public List<Action> getActions() {
        return actions;
    }

    /**
     * Returns the automatic-transition list held by this initializer.
     */
    public List<Transition> getTransitions() {
        return autoTransitions;
    }

    public void setTransitions(List<Transition> value) {
        autoTransitions = value;
    }
    
    /**
     * Only AutoTransition instances can be added here, though setTransitions accepts a list of any
     * Transition.
     */
    public void addAutoTransition(AutoTransition tran) {
        autoTransitions.add(tran);
    }
}
