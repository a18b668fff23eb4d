package org.obdelio.workflow;

import java.io.Serializable;

/**
 *  <code>AnswerKey</code> is a class that is used to store informatio about
 *  an answer.  Two <code>AnswerKey</code> object are considered equals if they each
 *  have the same field values.
 *
 */
public class AnswerKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String questionId;
    private String questionGroup;

    /**
     * questionId is required, but questionGroup may be null.
     */
    public AnswerKey(String questionId, String questionGroup) {
        if (questionId == null) {
            throw new IllegalArgumentException("ID cannot be null");
        }

        this.questionId = questionId;
        this.questionGroup = questionGroup;
    }


    public String getQuestionGroup() {
        return questionGroup;
    }

    public void setQuestionGroup(String questionGroup) {
        this.questionGroup = questionGroup;
    }


    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * Keys are equal when both questionId and questionGroup match; two null groups match.
     */
    public boolean equals(Object o) {
        if (o == null || !o.getClass().equals(getClass())) {
            return false;
        }

        if (this == o) {
            return true;
        }

        AnswerKey key = (AnswerKey) o;

        if (!questionId.equals(key.getQuestionId())) {
            return false;
        }

        String s1 = getQuestionGroup();
        String s2 = key.getQuestionGroup();

        return (s1 == null) ? (s2 == null) : s1.equals(s2);
    }

    /**
     * Override the default behavior of the hashcode method.
     * @return int
     */

    public int hashCode() {
        // hash = 37 * (37 * 17 + idHash) + groupHash, where a null group adds 0. Both fields are
        // mutable, so changing one while the key is in a hash map breaks lookups.
        int result = 17;
        result = 37 * result + questionId.hashCode();
        String s = getQuestionGroup();
        result = 37 * result + ((s == null) ? 0 : s.hashCode());
        return result;
    }

}
