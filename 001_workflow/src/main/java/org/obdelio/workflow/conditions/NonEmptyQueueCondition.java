package org.obdelio.workflow.conditions;

/**
 * Returns the converse of the EmptyQueueCondition
 */
public class NonEmptyQueueCondition extends EmptyQueueCondition {

    @Override
    public boolean checkCondition(Object param) {

        // An empty stack gives false, since the parent treats it as an empty queue.
        return !super.checkCondition(param);
    }

}
