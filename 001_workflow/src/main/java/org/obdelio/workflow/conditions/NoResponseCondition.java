package org.obdelio.workflow.conditions;

/**
 * Class Description: Returns the converse of the ResponseExistCondition
 */
public class NoResponseCondition extends ResponseExistCondition {

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {
        
        // True for a null or empty response list. Input that is not a history still throws from
        // the parent.
        return !super.checkCondition(param);
    }

}
