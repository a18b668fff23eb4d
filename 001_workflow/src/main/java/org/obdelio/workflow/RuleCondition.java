package org.obdelio.workflow;

/**
 * Models a condition of which a rule may require of a state
 * and transition in order to complete its processing.
 * 
 * Historical context is of the type specified within the design of
 * the workflow and is typically reflected against a session level 
 * object.  
 * 
 *
 */
public abstract class RuleCondition {

    public abstract boolean checkCondition(Object context);
    
    /**
     * The named class must be a RuleCondition subclass with an accessible no-argument constructor.
     */
    public static RuleCondition getRuleConditionInstance(String rcImplName) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return (RuleCondition) Class.forName(rcImplName).newInstance();
    }

    /**
     * False unless set; each new instance starts false.
     */
    private boolean useContext = false;

    public boolean isUseContext() {
        return useContext;
    }

    /**
     * @param useContext
     */
    public void setUseContext(boolean useContext) {
        this.useContext = useContext;
    }
}
