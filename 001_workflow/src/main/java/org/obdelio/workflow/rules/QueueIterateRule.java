package org.obdelio.workflow.rules;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.QueueNode;
import org.obdelio.workflow.QueueWrapper;
import org.obdelio.workflow.Rule;
import org.obdelio.workflow.RuleCondition;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.Stackable;
import org.obdelio.workflow.WorkFlowConstants;

/**
 * Queue Iterate Rule will return true if one of the
 * nodes on a queue is iterated and false if no nodes
 * exist on the queue.  If the current queue is empty
 * and its property has already been set, the queue is
 * popped and the next one on the stack is used.
 * 
 */
public class QueueIterateRule extends Rule implements WorkFlowConstants {

  protected Log logger = LogFactory.getLog(getClass().getName()) ; 
    
  private ArrayList<RuleCondition> conditions = new ArrayList<RuleCondition>() ;

  /**
   * Iterates the current queue and stores the iterated node
   * in the session history.
   * @see Rule#checkRule(Object)
   */
  @Override
  public boolean checkRule(Object input) {
    // iterate removes the node it returns, so every true result consumes one node from the current
    // queue and stores it in the session history.
    QueueNode qn = iterate(input) ;
    if (qn != null) {
      setSessionProperty(qn, (SessionHistory) input) ;
      return true;
    }
    return false;
  }

  /**
   * 
   * @param input the session history object
   * @return null if no more items exist
   */
  protected QueueNode iterate(Object input) {
    if (input instanceof SessionHistory) {
      SessionHistory sh = (SessionHistory) input ;
      if (logger.isDebugEnabled()) {
        logger.debug(getClass().getName() + " processing...") ;
      }
      // An empty stack means there is nothing to iterate.
      if (sh.isStackEmpty()) {
        return null ;
      }
      QueueWrapper item = (QueueWrapper) sh.peek() ;
      
      if (logger.isDebugEnabled()) {
        logger.debug(getClass().getName() + " name = " + item.getElementType() + " queue size " + item.queueSize()) ;
      }
      // Pop the stack if the queue is exhausted and
      // its property has already been set
      if (item.queueSize() == 0) {
        // An exhausted queue is popped only once its element type has a property in the history.
        // At most one queue is popped per call.
        if (sh.getProperty(item.getElementType()) != null) {
          sh.popStack() ;
          try {
            // If popping left nothing on the stack, peek is expected to throw EmptyStackException,
            // which ends the iteration with null.
            item = (QueueWrapper) sh.peek() ;
          } catch (EmptyStackException ese) {
            logger.info("No nodes available on the queue: " + ese.getMessage()) ;
            return null;
          }
        }
      }
      
      if (conditions.size() == 0) {
        if (logger.isDebugEnabled()) {
          logger.debug(getClass().getName() + ": no conditions exist. ") ;
          }
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug(getClass().getName() + ": " 
              + "conditions exist: " 
              + "queue size = " + item.queueSize()) ;
          }
      
        // A failing condition returns null before any node is removed, so the queue is left
        // unchanged.
        for (int i = 0 ; i < conditions.size() ; i++) {
          RuleCondition rc = conditions.get(i); 
          if (!rc.checkCondition(input)) {
            return null;
          }
        }

        // This check runs after the conditions. It covers an empty queue that was not popped and
        // an empty queue that was reached after a pop.
        if (item.queueSize() == 0) {
          return null ;
        }
      }
      QueueNode qn = (QueueNode) item.remove() ;

      if (logger.isDebugEnabled()) {
        logger.debug(getClass().getName() + ": " 
                   + "iterating queue " 
                   + "node: name = [" 
                   + qn.getName() 
                   + "]" + ": queue size = " 
                   + item.queueSize()) ;
      }
      return qn;
      
      
    } else {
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
  
  /**
   * Sets the property in the session history.
   * @param item  the item on the top of the stack.
   * @param sh  the session history object.
   */
  protected void setSessionProperty(Stackable item, SessionHistory sh) {
    // Items of type "genericCategory" never set a property. For other items the property value is
    // used, and the stack object is the fallback, which must then be a String.
    if (!(item.getElementType()).equals("genericCategory")) {
      if (item.getPropertyValue() != null) {
        sh.setProperty(
          item.getElementType(), 
          item.getPropertyValue()) ;
      } else {
        sh.setProperty(
          item.getElementType(), 
          (String) item.getStackObject()) ;
      }
    }
  }
  

  /**
   * Sets the property in the session history.
   * @param item  the item on the top of the stack.
   * @param sh  the session history object.
   */
  protected void setSessionProperty(QueueNode item, SessionHistory sh) {
    if (logger.isDebugEnabled()) {
      logger.debug("Setting session property: name = [" 
        + item.getName() 
        + "] : value = [" 
        + item.getValue() 
        + "]") ;
    }
    // The value is stored under the node name, so a later node with the same name overwrites the
    // earlier value.
    sh.setProperty(
      item.getName(), 
      item.getValue()) ;
  }
  
}
