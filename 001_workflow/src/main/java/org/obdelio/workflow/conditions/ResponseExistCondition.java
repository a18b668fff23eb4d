/*
 * Reports whether the session history holds at least one response for the configured question id,
 * question group and context flag. NoResponseCondition negates this result.
 * DynaResponseExistCondition and MultipleResponsesCondition reuse the question id and logger here
 * but do their own lookups.
 */
package org.obdelio.workflow.conditions;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.Answer;
import org.obdelio.workflow.RuleCondition;
import org.obdelio.workflow.SessionHistory;

/**
 * Class Description: Checks for whether a response exists for a given question
 */
public class ResponseExistCondition extends RuleCondition {

    /**
     * Protected so that subclasses log through the same logger.
     */
    protected Log logger = LogFactory.getLog(getClass().getName());    
    private String questionId;
    /**
     * Null unless set, and then passed to getResponses as null.
     */
    private String questionGroup;

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        if (param instanceof SessionHistory) {
            SessionHistory sh = (SessionHistory) param;

            if (logger.isDebugEnabled()) {
                logger.debug(this.getClass().getName() + ": using current context = " + isUseContext());
            }

            List<Answer> responses = sh.getResponses(getQuestionId(), getQuestionGroup(), isUseContext());
            // A null list and an empty list both count as no response.
            if (responses != null && responses.size() > 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Responses exist: size = " + responses.size());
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
