/*
 * Holds when the number of responses to the configured question, group and context flag equals a
 * configured count exactly. It does its own lookup instead of extending ResponseExistCondition, so
 * it keeps its own question id, group and logger.
 */
package org.obdelio.workflow.conditions;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.Answer;
import org.obdelio.workflow.RuleCondition;
import org.obdelio.workflow.SessionHistory;

/**
 * Class Description: A more specific response exists condition, that checks for
 * a specific size of responses
 */
public class ResponseSizeCondition extends RuleCondition {

    protected Log logger = LogFactory.getLog(getClass().getName());

    private String questionId;
    private String questionGroup;
    /**
     * Defaults to 0. With 0, an empty response list satisfies the check but a null list does not.
     */
    private int responseSize;

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        if (param instanceof SessionHistory) {

            SessionHistory sh = (SessionHistory) param;

            if (logger.isDebugEnabled()) {
                logger.debug(getClass().getName() + ": using current context = " + isUseContext());
            }

            List<Answer> responses = sh.getResponses(getQuestionId(), getQuestionGroup(), isUseContext());

            // Requires exact equality, not a minimum: with responseSize 2, three responses give
            // false.
            if (responses != null && responses.size() == getResponseSize()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Responses size criteria met: size = " + responses.size());
                }
                return true;
            }
            return false;
        }
        throw new ClassCastException("Expecting Session History Object.");
    }

    /**
     * @return questionId.
     */
    public String getQuestionId() {
        return questionId;
    }

    /**
     * @param questionId
     *            questionId to set.
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * @return responseSize.
     */
    public int getResponseSize() {
        return responseSize;
    }

    /**
     * @param responseSize
     *            responseSize to set.
     */
    public void setResponseSize(int responseSize) {
        this.responseSize = responseSize;
    }

    /**
     * @return questionGroup.
     */
    public String getQuestionGroup() {
        return questionGroup;
    }

    /**
     * @param questionGroup
     *            questionGroup to set.
     */
    public void setQuestionGroup(String questionGroup) {
        this.questionGroup = questionGroup;
    }

}
