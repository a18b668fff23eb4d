package org.obdelio.workflow.rules;

import java.util.ArrayList;
import java.util.List;

import org.obdelio.workflow.Rule;
import org.obdelio.workflow.RuleCondition;

/**
 * This rule defines multiple rule conditions.  If all conditions
 * are met, the rule is true.
 * 
 */
public class GenericAndRule extends Rule {

  private ArrayList<RuleCondition> conditions = new ArrayList<RuleCondition>() ;

  /**
   * 
   * @see Rule#checkRule(Object)
   */
  @Override
  public boolean checkRule(Object input) {
    // Conditions are checked in the order they were added, and checking stops at the first false
    // one. With no conditions the rule is true.
    for (int i = 0 ; i < conditions.size() ; i++) {
      RuleCondition rc = conditions.get(i) ;
      if (!rc.checkCondition(input)) {
        return false ;
      }
    }
    return true ;
  }
  
  /**
   * 
   * @see Rule#addRuleCondition(RuleCondition)
   */
  @Override
  public void addRuleCondition(RuleCondition rc) {
    conditions.add(rc) ;
  }

  /**
   * @see Rule#getRuleConditions()
   */
  @Override
  public List<RuleCondition> getRuleConditions() {
    // Returns the live list, so anything added through it is evaluated by checkRule.
    return conditions ;
  }

}
