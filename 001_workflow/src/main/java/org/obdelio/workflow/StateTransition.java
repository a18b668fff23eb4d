package org.obdelio.workflow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Transition carrying input persistence and queueing flags, optional queue filters and a separate
 * RuleSet. The RuleSet is distinct from the inherited rule list.
 */
public class StateTransition extends Transition implements Queueable, Cleanable, WorkFlowConstants {
    protected Log logger = LogFactory.getLog(getClass().getName());
    
    /** Determines if the input value should be persisted */
    private boolean persist = false;

    /** Determines if the input value should be queued */
    private boolean queueInput = false;

    /** Identifies the property to persist. */
    private String inputProperty = null;

    /** Identifies the value of the property used for 
        associating objects.
    */
    private String inputValue = null;
    
    /** Identifies the key used to queue object. */
    private String queueBy = null;
    
    /** Identifies the question id used as the next state. */
    private String queueQuestionId;
    
    /** Determines if StackableObjects need to
        be manually removed after the transition.
     */
    private boolean cleanUp = false;
    
    /** A list of filters to run */
    private List<QueueFilter> filters;
    
    /** Single and Grouped Rules */
    private RuleSet set;

    public StateTransition() {
        super();
    }
    
    /**
     * Null until setRuleSet is called; it is not filled from the inherited rules.
     */
    public RuleSet getRuleSet() {
        return set;
    }

    public void setRuleSet(RuleSet set) {
        this.set = set;
    }
    
    public void addFilter(QueueFilter vf) {
        // Filters are created lazily on the first add. Until then getFilters returns null and
        // filterIterator throws NullPointerException.
        if (filters == null){
            filters = new ArrayList<QueueFilter>();
        }
        
        filters.add(vf);
    }
    
    public Iterator<QueueFilter> filterIterator() {
        return filters.iterator();
    }
    
    public List<QueueFilter> getFilters() {
        return filters;
    }

    public boolean isPersist() {
        return persist;
    }

    public void setPersist(boolean flag) {
        persist = flag;
    }
    
    public boolean isQueueInput() {
        return queueInput;
    }

    public void setQueueInput(boolean flag) {
        queueInput = flag;
    }
    
    public boolean isCleanUp() {
        return cleanUp;
    }
    
    public void setCleanUp(boolean flag) {
        cleanUp = flag;
    }
    
    public String getInputProperty() {
        return inputProperty;
    }

    public void setInputProperty(String property) {
        inputProperty = property;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String value) {
        inputValue = value;
    }
    

    public String getQueueBy() {
        return queueBy;
    }

    public void setQueueBy(String queueBy) {
        // The guard skips the string concatenation when debug logging is off.
        if (logger.isDebugEnabled()){
            logger.debug(" Setting queue by: " + queueBy);
        }
        this.queueBy = queueBy;
    }
    
    /**
     * The Id of the question used as the next state. 
     * 
     * @return The question id.
     */
    public String getQueueQuestionId() {
        // Null unless set; there is no default.
        return queueQuestionId;
    }

    public void setQueueQuestionId(String queueQuestionId) {
        this.queueQuestionId = queueQuestionId;
    }

}
