/*
 * Removes a configured list of question ids, and their answers, from the session history, all
 * within one question group. Each call to setQuestionId adds an id rather than replacing one, so
 * configuration builds up the list that apply walks. getQuestionId reports that list joined by
 * semicolons.
 */
package org.obdelio.workflow.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.obdelio.workflow.Action;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.WorkFlowContext;
import org.obdelio.workflow.exception.WorkFlowActionException;

/*
 * Class Description: Removes answers from the history
 */
public class RemoveAnswerHistoryAction extends Action {
    private static final String SEPARATOR = ";";

    private String questionGroup;
    /**
     * Keeps ids in the order they were set and keeps duplicates, so a repeated id is removed
     * twice.
     */
    private List<String> questionId = new ArrayList<>();

    /*
     * @see Action#apply(java.lang.Object)
     */
    @Override
    public void apply(Object input) throws WorkFlowActionException {
        
        if (input instanceof WorkFlowContext) {
            WorkFlowContext workFlowContext = (WorkFlowContext) input;
            SessionHistory sh = workFlowContext.getHistory();

            // remove the questions and their answers from the session history
            if (logger.isDebugEnabled()) {
                logger.debug("Removing answers: question group name = " + getQuestionGroup());
            }
            // An empty list removes nothing and raises no error.
            Iterator<String> it = this.questionId.iterator();
            while (it.hasNext()) {
                String questionId = it.next();
                // Every id is removed with the same questionGroup, which is null if it was never
                // set.
                sh.removeQuestionAndResponses(questionId, questionGroup);
            }
        } else {
            throw new ClassCastException("Expecting SessionHistory Object.");
        }
    }

    public String getQuestionGroup() {
        return questionGroup;
    }

    public void setQuestionGroup(String string) {
        questionGroup = string;
    }

    /**
     * Example: after setQuestionId("q1") and setQuestionId("q2") this returns "q1;q2"; with no ids
     * it returns an empty string.
     */
    public String getQuestionId() {

        // get the array from the list
        Object[] valArray = questionId.toArray();
        StringBuffer result = new StringBuffer();

        // loop through and create the return string
        if (valArray.length > 0) {
            result.append(valArray[0]);
            for (int i = 1; i < valArray.length; i++) {
                result.append(SEPARATOR);
                result.append(valArray[i]);
            }
        }
        return result.toString();
    }

    public void setQuestionId(String questionId) {
        // Appends to the list and never replaces; nothing in this class clears it.
        this.questionId.add(questionId);
        if (logger.isDebugEnabled()) {
            logger.debug("RemoveAnswerHistoryAction: added question id to list = [" + questionId + "]: size now = [" + this.questionId.size() + "]");
        }
    }

}
