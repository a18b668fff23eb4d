/*
 * Transition side of queueing: when isQueueInput is true, the manager requires getQueueBy to be
 * non-null and uses it to look up a loader by alias. It then passes that loader the submitted
 * responses, the session history and this transition.
 */
package org.obdelio.workflow;

import java.util.Iterator;
import java.util.List;

/**
 * Interface defines transition functionality used to queue objects on the 
 * transition session history stack.
 * 
 *
 */
public interface Queueable {

    public boolean isQueueInput();

    public void setQueueInput(boolean queueInput);
    
    public String getInputProperty();

    public void setInputProperty(String inputProperty);   
    
    public String getInputValue() ;

    public void setInputValue(String inputValue);

    public String getQueueBy();

    public void setQueueBy(String queueBy);
    
    public String getQueueQuestionId();
    
    public void setQueueQuestionId(String input);

    public void addFilter(QueueFilter filter);
    
    public Iterator<QueueFilter> filterIterator();
    
    public List<QueueFilter> getFilters();
}
