package org.obdelio.workflow.conditions;

import java.util.List;

import org.obdelio.workflow.Answer;
import org.obdelio.workflow.SessionHistory;

/*
 * Class Description: Checks whether responses exist for a question id that is
 * suffixed with the value of a session property
 */
public class DynaResponseExistCondition extends ResponseExistCondition {

    private String propertyName;

    /*
     * @see ICondition#checkCondition(java.lang.Object)
     */
    @Override
    public boolean checkCondition(Object param) {

        if (param instanceof SessionHistory) {
            SessionHistory sh = (SessionHistory) param;

            // form the question id - this uses the session property
            StringBuffer sb = new StringBuffer();

            // The id is built as questionId-property, e.g. "addr" with property "2" gives
            // "addr-2". A null, empty or blank property leaves the plain questionId.
            if (this.getQuestionId() != null) {
                sb.append(this.getQuestionId());
            }

            if (this.getPropertyName() != null) {
                // The property must be a String, or the cast throws ClassCastException.
                String prop = (String) sh.getProperty(this.getPropertyName());
                if (prop != null && !prop.trim().equals("")) {
                    sb.append("-").append(prop);
                }
            }

            // The lookup is by id alone, without the inherited question group and context
            // settings.
            List<Answer> responses = sh.getResponses(sb.toString());

            if (responses != null && responses.size() > 0) {
                return true;
            }
            return false;
        }
        throw new ClassCastException("Expecting Session History Object.");
    }

    /**
     * @return propertyName.
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * @param propertyName propertyName to set.
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

}
