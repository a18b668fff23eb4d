/*
 * Holds one selectable answer to a survey question: its id, display label, key, explanation,
 * client alias and an optional nested QuestionGroup of follow-up questions. Identity rests on the
 * answer key alone, compared without regard to case. This is what lets QuestionAnswers use choices
 * as hash keys.
 */
package org.obdelio.workflow.survey.engine.model;

import java.util.Locale;

public class AnswerChoice {

    private Long id;

    private String answerLabel;
    private String answerKey;

    /** Provide more details on an answer. */
    private String explanation;
    
    /**
     * Clients can map their own values for an answer choice into the obdelio engine.
     */
    private String answerChoiceAliasId;
    

    /**
     * Follow-up questions attached to this choice; null unless set.
     */
    private QuestionGroup subQuestions;

    public AnswerChoice() {
    }

    public AnswerChoice(String answerKey) {
        this.answerKey = answerKey;
    }

    public AnswerChoice(Long answerChoiceId, String answerKey) {
        this.id = answerChoiceId;
        this.answerKey = answerKey;
    }

    /**
     * Takes a primitive, so this setter cannot reset the id to null.
     */
    public void setId(long id) {
        this.id = new Long(id);
    }

    public Long getId() {
        return this.id;
    }

    public void setAnswerLabel(String text) {
        this.answerLabel = text;
    }

    public String getAnswerLabel() {
        return answerLabel;
    }

    public void setAnswerKey(String value) {
        this.answerKey = value;
    }

    public String getAnswerKey() {
        return answerKey;
    }
    
    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getExplanation() {
        return explanation;
    }


    public void setSubQuestions(QuestionGroup subQuestions) {
        this.subQuestions = subQuestions;
    }

    public QuestionGroup getSubQuestions() {
        return subQuestions;
    }

    public String getAnswerChoiceAliasId() {
        return answerChoiceAliasId;
    }

    public void setAnswerChoiceAliasId(String answerChoiceAliasId) {
        this.answerChoiceAliasId = answerChoiceAliasId;
    }
    
    /**
     * Two choices are equal when their keys match ignoring case, for example "Yes" and "YES", or
     * when both keys are null. Id, label, explanation and alias play no part. A non-AnswerChoice
     * or null argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (! (o instanceof AnswerChoice)) {
            return false;
        }
            
        if (this == o) {
            return true;
        }
        
        AnswerChoice qo = (AnswerChoice)o;
                
        String key1 = getAnswerKey();
        String key2 = qo.getAnswerKey();
        
        //null safe equality test
        return key1 == null ? key2 == null : key1.equalsIgnoreCase(key2);        
    }
    
    /**
     * The hash is computed from the answer key alone, in lower case as equals ignores case; a null key gives 17 * 37 + 0 = 629.
     */
    @Override
    public int hashCode() {
        int result = 17;
        String key = getAnswerKey();
        result = result * 37 + (key == null ? 0 : key.toLowerCase(Locale.ROOT).hashCode());
        return result;        
    }
   

}
