package org.obdelio.workflow.conditions;

import org.obdelio.workflow.QueueNode;
import org.obdelio.workflow.QueueWrapper;
import org.obdelio.workflow.RuleCondition;
import org.obdelio.workflow.SessionHistory;

/*
 * Class Description: Checks the value of an item on the peek category queue
 */
public class QueueValueCondition extends RuleCondition {

    /**
     * This is compared with the type of the top stack element, i.e. the queue category.
     */
    private String propertyName;

    private String value;

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        if (param instanceof SessionHistory) {
            SessionHistory sh = (SessionHistory) param;
            // Assumes the top element is a QueueWrapper; any other element on top throws
            // ClassCastException.
            QueueWrapper element = (QueueWrapper) sh.peek();

            // check to see the type of element it is first (must be same type as category)
            if (element.getElementType().equalsIgnoreCase(propertyName)) {
                // check that the queue is not empty
                if (element.isEmpty()) {
                    // An empty queue gives false before get() is reached.
                    return false;
                }
                // check the value of the item
                String responseValue = ((QueueNode) element.get()).getValue();
                if (responseValue.equalsIgnoreCase(getValue())) {
                    return true;
                }
            }
            return false;
        }
        throw new ClassCastException("Expecting SessionHistory Object.");
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String string) {
        propertyName = string;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String string) {
        value = string;
    }

}
