package org.obdelio.workflow.conditions;

import java.util.List;

import org.obdelio.workflow.Answer;
import org.obdelio.workflow.SessionHistory;

/**
 * Class Description: A more specific type of condition that checks the limit of
 * responses - to see if the size is exceeded.
 */
public class MultipleResponsesCondition extends ResponseExistCondition {

    /**
     * The default of 1 means the condition holds only for two or more responses.
     */
    private int responseLimit = 1;

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        if (param instanceof SessionHistory) {

            SessionHistory sh = (SessionHistory) param;

            // get the responses, based on the question id
            if (logger.isDebugEnabled()) {
                logger.debug(getClass().getName() + ": using current context = " + isUseContext());
            }
            List<Answer> responses = sh.getResponses(getQuestionId(), isUseContext());

            // The count must be strictly greater than the limit: with limit 2, three responses
            // give true and two give false. The question group is not used.
            if (responses != null && responses.size() > getResponseLimit()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Multiple responses exist: size = [" + responses.size() + "] response limit = [" + getResponseLimit() + "]");
                }
                return true;
            }
            return false;
        }
        throw new ClassCastException("Expecting Session History Object.");

    }

    public int getResponseLimit() {
        return responseLimit;
    }

    public void setResponseLimit(int responseLimit) {
        this.responseLimit = responseLimit;
    }

}
