/*
 * Copies the answers given to one question into a queue on the session history's stack, one node
 * per answer. apply takes the workflow context and fetches the responses for the configured
 * question id, optionally limited to the current context. It hands a non-empty list to
 * populateQueue. That method appends to the queue already on top of the stack when its element
 * type matches the queue name ignoring case; otherwise it builds a new queue and pushes it once
 * filled. determineValue turns each answer into the node's string value, and subclasses can
 * override it.
 */
package org.obdelio.workflow.actions;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.Action;
import org.obdelio.workflow.Answer;
import org.obdelio.workflow.QueueNode;
import org.obdelio.workflow.QueueWrapper;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.WorkFlowContext;
import org.obdelio.workflow.exception.WorkFlowActionException;

/*
 * Populates a queue on the history stack from the responses to a question
 */
public class PopulateQueueAction extends Action {

    private String questionId;
    /**
     * Passed as the context flag to getResponses; false unless set.
     */
    private boolean useContext = false;
    /**
     * Serves both as the queue's element type, matched against the top of the stack, and as the
     * item type given to every node.
     */
    private String queueName;

    protected Log logger = LogFactory.getLog(getClass().getName());

    /*
     * Applies the action
     */
    @Override
    public void apply(Object input) throws WorkFlowActionException {

        if (input instanceof WorkFlowContext) {
            WorkFlowContext workFlowContext = (WorkFlowContext) input;
            SessionHistory sh = workFlowContext.getHistory();

            List<Answer> responses = sh.getResponses(getQuestionId(), isUseContext());
            // A null or empty response list leaves the stack untouched, so no empty queue is ever
            // pushed.
            boolean exists = responses != null && responses.size() > 0;
            if (exists) {
                populateQueue(sh, responses);
            }
        } else {
            throw new ClassCastException("Expecting SessionHistory Object.");
        }
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public boolean isUseContext() {
        return useContext;
    }

    public void setUseContext(boolean useContext) {
        this.useContext = useContext;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String string) {
        queueName = string;
    }


    /**
     * Populates the history stack with the queue, plus a node for each
     * response value
     */
    protected void populateQueue(SessionHistory history, List<Answer> responses) {

        QueueWrapper sElement = null;
        boolean stack = false;
        String queueLabel = getQueueName();

        // see if there is already a stack element for this queue
        if (!history.isStackEmpty() && history.peek().getElementType().equalsIgnoreCase(queueLabel)) {
            // When the types match, the top element must be a QueueWrapper or this cast throws. A
            // null queue name never matches, since equalsIgnoreCase(null) is false, so a new queue
            // is made instead.
            sElement = (QueueWrapper) history.peek();
        } else {
            // create the queue wrapper with a type and store it
            sElement = new QueueWrapper(queueLabel);
            stack = true;
        }

        Iterator<Answer> itr = responses.iterator();
        while (itr.hasNext()) {
            Answer answer = itr.next();
            String value = determineValue(answer);
            QueueNode qn = new QueueNode(queueLabel, value);
            if (logger.isDebugEnabled()) {
                logger.debug(
                        new StringBuilder().append("QueueByResponse: ItemType = [").append(queueLabel).append("] ").append("Value = [").append(value).append("]")
                                .toString());
            }
            // Nodes are added in the order the responses were returned.
            sElement.add(qn);
        }
        // A new queue is pushed only after all its nodes are in, while a reused queue is already
        // on the stack. For example, with "items" on top, queue name "Items" and two answers, both
        // are appended and nothing is pushed.
        if (stack) {
            history.stackElement(sElement);
        }
    }

    /**
     * Uses the answer value's toString as the node value.
     */
    protected String determineValue(Answer answer) {
        return answer.getValue().toString();
    }

}
