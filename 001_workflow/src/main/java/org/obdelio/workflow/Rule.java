package org.obdelio.workflow;

import java.util.List;

/**
 * Models a rule which is attached to a state or transition. Implementing a
 * rule is straightforward, identify a set of conditions and check the condition
 * in checkRule(). If all conditions are met, then return true, else false.
 * <p>
 * Note that a rule is flexible and allows you to pass one type of historical
 * object into a rule for a test and another to run the rule declared logic
 * against.
 * <p>
 *  
 */
public abstract class Rule {

    /**
     * The manager always passes the context's session history here. For transitions it reads only
     * the boolean result; for initializers and post-processors the result is ignored.
     */
    public abstract boolean checkRule(Object history);

    public abstract List<RuleCondition> getRuleConditions();

    public abstract void addRuleCondition(RuleCondition ruleCondition);

    public static Rule getRuleInstance(String ruleImplName)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        // The named class must be a Rule subclass with an accessible no-argument constructor.
        return (Rule) Class.forName(ruleImplName).newInstance();
    }
}
