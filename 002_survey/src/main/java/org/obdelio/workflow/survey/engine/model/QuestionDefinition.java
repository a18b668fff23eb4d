/*
 * Pairs a question key with its question id. Both are fixed by the constructor but replaceable
 * through setters, and the class has no no-argument constructor and no equality of its own.
 */
package org.obdelio.workflow.survey.engine.model;

public class QuestionDefinition {

    private String questionKey;
    private Long questionId;

    public String getQuestionKey() {
        return questionKey;
    }

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public QuestionDefinition(String questionKey, Long questionId) {
        this.questionKey = questionKey;
        this.questionId = questionId;
    }
}
