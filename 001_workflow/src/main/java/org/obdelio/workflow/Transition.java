/*
 * Base class for workflow transitions, holding a name, the name of the next state, an ordered list
 * of rules and an optional post-processor. Rules can be added as instances or by class name
 * through Rule.getRuleInstance. getNextState is protected, so only subclasses and same-package
 * code can read the target, while setNextState is public.
 */
package org.obdelio.workflow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Transition {

    /**
     * Named after the runtime subclass, so log output shows the concrete transition type.
     */
    protected Log logger = LogFactory.getLog(getClass().getName());
    
    /** Unique transition name within a workflow */
    private String name;    
    /** The next state */
    private String nextState;
    /** Single and Grouped Rules */
    private List<Rule> rules = new ArrayList<Rule>();
    /** Post Processor - prepares objects at the new state */
    private PostProcessor pp;    

    public Transition() {
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    protected String getNextState() {
        return nextState;
    }

    public void setNextState(String nextState) {
        this.nextState = nextState;
    }

    /**
     * Reflection failures from Rule.getRuleInstance propagate and leave the list unchanged.
     */
    public void addRule(String className)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        rules.add(Rule.getRuleInstance(className));
    }

    public void addRule(Rule r) {
        rules.add(r);
    }

    public List<Rule> getRules() { 
        return rules; 
    }
    
    public void setRules(List<Rule> value) { 
        rules = value; 
    }
    
    /**
     * The index is zero-based; an out-of-range index throws IndexOutOfBoundsException.
     */
    public Object getRule(int i) { 
        return rules.get(i); 
    }
    
    public Iterator<Rule> rulesIterator() { 
        return rules.iterator(); 
    }
    
    public boolean isRulesEmpty() { 
        return(rules.isEmpty()); 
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
    
    public void setPostProcessor(PostProcessor pp) {
        // The guard means the message string is built only when debug logging is enabled.
        if (logger.isDebugEnabled()){
            logger.debug("Configuring PostProcessor for Transition: [" + getName() + "]");
        }
        this.pp = pp;
    }

    public PostProcessor getPostProcessor() {
        return pp;
    }
    
}
