/*
 * Checks whether any answer to the configured question equals, ignoring case, any one of several
 * configured strings. Repeated setValue calls collect the candidate strings into a list instead of
 * overwriting one value, and getValue joins them with semicolons. checkCondition walks the
 * question's responses and stops at the first one whose value compare finds among the candidates.
 */
package org.obdelio.workflow.conditions;

import java.util.ArrayList;
import java.util.List;

import org.obdelio.workflow.Answer;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.util.WorkFlowUtilities;

/*
 * Class Description: Checks whether a response matches any of several configured values
 */
public class MultipleStringMatchCondition extends StringMatchCondition {
    private static final String SEPARATOR = ";";
    /**
     * Candidates are kept in the order they were set; with an empty list no response can match.
     */
    private List<String> value = new ArrayList<>();

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        boolean result = false;

        if (logger.isDebugEnabled()) {
            logger.debug("MultipleStringMatchCondition: Check condition: questionId = " + getQuestionId());
        }

        if (param instanceof SessionHistory) {

            SessionHistory sh = (SessionHistory) param;
            // Looks up by question id only, so the question group and context flag play no part in
            // this condition.
            List<Answer> responses = sh.getResponses(getQuestionId());

            if (responses != null) {

                if (logger.isDebugEnabled()) {
                    logger.debug("Size response set " + responses.size());
                }

                for (int i = 0; i < responses.size(); i++) {

                    // perform the string comparison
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

        // check to make sure the response is a string
        boolean cmpResult = false;
        // A null answer value is not a String, so it also lands in the exception branch.
        if (answerValue instanceof String) {
            String stResp = (String) answerValue;

            // loop through all the values possible
            for (int i = 0; i < value.size(); i++) {

                String val = value.get(i);

                if (logger.isDebugEnabled()) {
                    logger.debug("MultipleStringMatchCondition: comparison value = [" + val + "]: response value = [" + stResp + "]");
                }
                // compare the response to the value, ignoring case
                if (stResp.equalsIgnoreCase(val)) {
                    cmpResult = true;
                    break;
                }
            }

        } else {
            // A non-String answer throws, ending the whole check unless an earlier response
            // already matched.
            throw new ClassCastException("Expecting String Object.");
        }
        return cmpResult;

    }

    /**
     * Example: after setValue("A") and setValue("B") this returns "A;B"; with no values it returns
     * an empty string.
     */
    @Override
    public String getValue() {

        // get the array from the list
        Object[] valArray = value.toArray();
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

    @Override
    public void setValue(String string) {

        // Every call grows the list, even with a duplicate or null string.
        value.add(string);

        if (logger.isDebugEnabled()) {
            logger.debug("MultipleStringMatchCondition: added value to list = [" + string + "]: response size = [" + value.size() + "]");
        }

    }

}
