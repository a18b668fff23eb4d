/*
 * Models one survey question: its id, key, text, group and layout names, a save flag and its
 * answer choices. Choices are kept in a list in the order added and, in parallel, in a map keyed
 * by exact answer key, which getAnswerChoiceByValue reads. Equality and hashing use only the
 * question key, without regard to case.
 */
package org.obdelio.workflow.survey.engine.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Question implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long questionId; 
    private String groupId;
	private String questionKey;
	private String questionText;
	private String layoutName;

	/**
	 * Set and read only through setSaveAnswer and getSaveAnswer; nothing in this class acts on it.
	 */
	private boolean saveAnswer;

	private Collection<AnswerChoice> answerChoices = new LinkedList<AnswerChoice>();
    /**
     * Lookup is case sensitive even though AnswerChoice equality ignores case: a choice added with
     * key "Yes" is not found by "yes".
     */
    private Map<String, AnswerChoice> choicesByAnswerKey = new HashMap<String, AnswerChoice>();

    public Question() {
    }
	
	public Question(Long questionId, String questionKey) {
		this.questionId = questionId;
		this.questionKey = questionKey;
	}
	
	public Question(String questionKey, String questionText) {
		this.questionKey = questionKey;
		this.questionText = questionText;
	}

	public Question(Long questionId, String questionKey, String questionText) {
        this(questionId, questionKey);
		this.questionText = questionText;
	}
	
	public Long getQuestionId() {
        return questionId;
    }

	public void setQuestionId(Long questionId) {
	     this.questionId = questionId;
	}

	public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
	
	public String getGroupId() {
        return groupId;
    }

    public String getQuestionKey() {
	     return questionKey;
	}

	public void setQuestionKey(String questionKey) {
		this.questionKey = questionKey;
	}

	public String getQuestionText() {
	    return questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}
	
	public void setLayoutName(String layoutName) {
	    this.layoutName = layoutName;
	}
	
	public String getLayoutName() {
	    return layoutName;
	}

	public void setSaveAnswer(boolean saveAnswer) {
		this.saveAnswer = saveAnswer;
	}

	public boolean getSaveAnswer() {
		return saveAnswer;
	}

	/**
	 * Both collections are updated together. A second choice with the same key replaces the map
	 * entry, while the list keeps both.
	 */
	public void addAnswerChoice(AnswerChoice choice) {
	     answerChoices.add(choice); 
	     choicesByAnswerKey.put(choice.getAnswerKey(), choice);
	}
	
	public Collection<AnswerChoice> getAnswerChoices() {
	     return answerChoices;
	}
	
	public AnswerChoice getAnswerChoiceByValue(String value) {
	    return choicesByAnswerKey.get(value);
	}
	
	@Override
	public String toString() {
	        // Lists every field reflectively, including the full choice list and map.
	        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
	
	/**
	 * Questions keyed "Q1" and "q1" are equal whatever their ids or texts. Two questions with null
	 * keys are equal as well.
	 */
	@Override
	public boolean equals(Object o) {
        if (! (o instanceof Question)) {
            return false;
        }
            
        if (this == o) {
            return true;
        }
        
        Question qo = (Question)o;
                
        String key1 = getQuestionKey();
        String key2 = qo.getQuestionKey();
        
        //null safe equality test
        return key1 == null ? key2 == null : key1.equalsIgnoreCase(key2);        
    }
	
	/**
	 * The hash is computed from the key alone, in lower case as equals ignores case; a null key gives 629.
	 */
	@Override
	public int hashCode() {
        int result = 17;
        String key = getQuestionKey();
        result = result * 37 + (key == null ? 0 : key.toLowerCase(Locale.ROOT).hashCode());
        return result;        
    }
}
