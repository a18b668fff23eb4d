/*
 * Keeps an ordered list of Rule objects and one of Action objects for a concrete processor to work
 * with. Entries arrive either as ready instances or as class names that the Rule and Action
 * factory methods load and instantiate by reflection. The getters hand out the held lists
 * themselves, so callers share this state and can change it.
 */
package org.obdelio.workflow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractProcessor implements WorkFlowConstants {
    protected Log logger = LogFactory.getLog(getClass().getName());
    private List<Rule> rules = new ArrayList<Rule>();
    private List<Action> actions = new ArrayList<Action>();

    public void addRule(String className) throws ClassNotFoundException,
                                                 IllegalAccessException,
                                                 InstantiationException {
        // If the lookup or instantiation throws, the exception propagates and the rule list is
        // left unchanged.
        rules.add(Rule.getRuleInstance(className));
    }

    public void addAction(String className) throws ClassNotFoundException,
                                                   IllegalAccessException,
                                                   InstantiationException {
        actions.add(Action.getActionInstance(className));
    }

    public void addRule(Rule rule) {
        rules.add(rule);
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> value) {
        // Swaps in the caller's list itself, so later adds and clears act on that list.
        rules = value;
    }

    public Object getRule(int index) {
        return rules.get(index);
    }

    public Iterator<Rule> rulesIterator() {
        return rules.iterator();
    }

    public boolean isRulesEmpty() {
        return rules.isEmpty();
    }

    public void clearRules() {
        rules.clear();
    }

    public int rulesSize() {
        return rules.size();
    }

    public Object[] rulesToArray() {
        return rules.toArray(new Object[rules.size()]);
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public List<Action> getActions() {
        return actions;
    }
}
