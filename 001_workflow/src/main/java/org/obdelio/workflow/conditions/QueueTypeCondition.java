package org.obdelio.workflow.conditions;

import org.obdelio.workflow.RuleCondition;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.Stackable;

/*
 * Class Description: Checks whether a queue is the peek queue, based on the category
 */
public class QueueTypeCondition extends RuleCondition {

    private String category;

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        if (param instanceof SessionHistory) {
            SessionHistory sh = (SessionHistory) param;
            // An empty stack is not handled here, unlike EmptyQueueCondition, which catches
            // EmptyStackException from peek.
            Stackable element = sh.peek();

            // check to see the type of element it is first (must be same type as category)
            if (element.getElementType().equalsIgnoreCase(category)) {
                // Case is ignored, and a null category gives false.
                return true;
            }
            return false;
        }
        throw new ClassCastException("Expecting SessionHistory Object.");
    }

    /**
     * @return category.
     */
    public String getCategory() {
        return category;
    }

    /**
     * @param category category to set.
     */
    public void setCategory(String category) {
        this.category = category;
    }

}
