package org.obdelio.workflow.rules;

import java.util.ArrayList;
import java.util.List;

import org.obdelio.workflow.Rule;
import org.obdelio.workflow.RuleCondition;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.Stackable;
import org.obdelio.workflow.WorkFlowConstants;

/**
 * Queue Peek Rule will return true if there are more
 * nodes on the queue and false if there are no nodes on
 * the queue.
 * 
 */
public class QueuePeekRule extends Rule implements WorkFlowConstants  {

  private ArrayList<RuleCondition> conditions = new ArrayList<RuleCondition>() ;

  /**
   * returns true if the current queue is not empty.
   * @see Rule#checkRule(Object)
   */
  @Override
  public boolean checkRule(Object input) {
    if (input instanceof SessionHistory) {
      SessionHistory sh = (SessionHistory) input ;
      if (sh.isStackEmpty()) {
        return false;
      }
      // With no conditions, a non-empty top queue returns true here. An empty one falls through to
      // the same check below and gives false.
      if (conditions.size() == 0) {
        Stackable item = sh.peek() ;
        if (item != null) {
          if (item.queueSize() > 0) {
            return true;
          }
        }
      }
      
      // Every condition must hold before the queue is looked at. Unlike QueueIterateRule, no node
      // is ever removed.
      for (int i = 0 ; i < conditions.size() ; i++) {
        RuleCondition rc = conditions.get(i); 
        if (!rc.checkCondition(input)) {
          return false;
        }
      }
          
      Stackable item = sh.peek() ;
      if (item != null) {
        if (item.queueSize() > 0) {
          return true;
        }
      }
      return false;
      
    } else {
      // Input that is not a SessionHistory throws instead of returning false.
      throw new ClassCastException("Expecting SessionHistory Object.");
    }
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
    return conditions ;
  }
  
}
