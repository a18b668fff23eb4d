package org.obdelio.workflow.conditions;

import java.util.EmptyStackException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.Stackable;

/**
 * Checks whether the queue of the configured category is empty
 */
public class EmptyQueueCondition extends QueueTypeCondition {

    protected Log logger = LogFactory.getLog(getClass().getName());


    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        if (param instanceof SessionHistory) {
            SessionHistory sh = (SessionHistory) param;

            Stackable element = null;
            try {
                // An empty history stack counts as an empty queue, so the condition holds.
                element = sh.peek();
            } catch (EmptyStackException ese) {
                logger.info("No queues left on the stack: EmptyQueueCondition is satisfied: " + ese.getMessage());
                // if the stack is empty, then the queue must be empty, as there are no queues.
                return true;
            }


            // check to see the type of element it is first (must be same type as category)
            if (element.getElementType().equalsIgnoreCase(getCategory())) {
                // check if the queue is empty - return true or false
                if (element.queueSize() == 0) {
                    return true;
                }
            }
            // The result is false for a non-empty matching queue and when the top element has
            // another category. Only the top element is examined.
            return false;
        }
        throw new ClassCastException("Expecting SessionHistory Object.");
    }


}
