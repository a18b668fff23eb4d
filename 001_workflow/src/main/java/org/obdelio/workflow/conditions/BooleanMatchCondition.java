/*
 * Checks whether any answer to the configured question, within the configured group and optionally
 * the current context, holds a Boolean equal to the configured value. checkCondition fetches the
 * responses from the session history and stops at the first one that compare accepts. compare
 * parses the configured string and requires each answer value it sees to be a Boolean.
 */
package org.obdelio.workflow.conditions;

import java.util.List;

import org.obdelio.workflow.Answer;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.util.WorkFlowUtilities;

/**
 * Class Description: Checks the boolean value of an answer type question
 */
public class BooleanMatchCondition extends StringMatchCondition {

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        // Stays false when the response list is null or empty, or when no response matches.
        boolean result = false;

        if (logger.isDebugEnabled()) {
            logger.debug("BooleanMatchCondition: Check condition: questionId = " + getQuestionId());
        }

        if (param instanceof SessionHistory) {

            SessionHistory sh = (SessionHistory) param;

            if (logger.isDebugEnabled()) {
                logger.debug(getClass().getName() + ": using current context = " + isUseContext());
            }

            // Unlike MultipleStringMatchCondition, this lookup passes both the group and the
            // context flag.
            List<Answer> responses = sh.getResponses(getQuestionId(), getQuestionGroup(), isUseContext());

            if (responses != null) {

                if (logger.isDebugEnabled()) {
                    logger.debug("Size response set " + responses.size());
                }

                for (int i = 0; i < responses.size(); i++) {

                    // perform the boolean comparison
                    result = compare(responses.get(i));
                    // Responses after the first match are never examined.
                    if (result) {
                        break;
                    } else {
                        // do nothing
                    }

                }

            } else {
                // do nothing
            }

        } else {
            throw new ClassCastException("Expecting SessionHistory Object.");
        }

        return result;

    }

    private boolean compare(Object response) {

        Object answerValue = WorkFlowUtilities.getAnswerValue(response);

        // check to make sure the response is a boolean
        if (answerValue.getClass().getName().equals(Boolean.TYPE) || answerValue instanceof Boolean) {
            // do nothing
        } else {
            // A non-Boolean answer value aborts the whole check, unless an earlier response
            // already matched.
            throw new ClassCastException("Expecting String Object.");
        }

        if (logger.isDebugEnabled()) {
            logger.debug("BooleanMatchCondition: comparison value = [" + getValue() + "]: response value = [" + answerValue + "]");
        }

        boolean boolAnswer = ((Boolean) answerValue).booleanValue();
        // Boolean(String) yields true only for "true" in any case. So "TRUE" matches true answers,
        // while "yes" or a null value parse as false and match false answers.
        Boolean boolCompare = new Boolean(getValue());

        // Together with the next branch, this returns true exactly when the answer equals the
        // configured value.
        if (boolAnswer && boolCompare.booleanValue()) {
            return true;
        } else if (!boolAnswer && !boolCompare.booleanValue()) {
            return true;
        }

        return false;
    }

}
