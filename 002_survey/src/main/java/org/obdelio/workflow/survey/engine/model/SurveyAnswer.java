/*
 * Holds one answer: an id, its raw value, an optional localized form of that value, nested
 * sub-answers as GroupAnswers, and the AnswerChoice it corresponds to.
 */
package org.obdelio.workflow.survey.engine.model;

public class SurveyAnswer {
	private Long id;
	private String value;
	private String localizedAnswerValue;
	private GroupAnswers subAnswers;
	private AnswerChoice answerChoice;

	public SurveyAnswer() {
	}

	public SurveyAnswer(String value) {
		super();
		this.value = value;
	}

	public SurveyAnswer(Long id, String value) {
		super();
		this.id = id;
		this.value = value;
	}

	public SurveyAnswer(Long id, String value, String localizedAnswerValue) {
		// Reuses the two-argument constructor for id and value, then adds the localized text.
		this(id, value);
		this.localizedAnswerValue = localizedAnswerValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String paramValue) {
		value = paramValue;
	}

	/**
	 * Takes a primitive long that is boxed into the Long field; getId returns null until an id is
	 * set here or passed to a constructor.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public String getLocalizedAnswerValue() {
		return localizedAnswerValue;
	}

	public void setLocalizedAnswerValue(String localizedAnswerValue) {
		this.localizedAnswerValue = localizedAnswerValue;
	}

	public GroupAnswers getSubAnswers() {
		return subAnswers;
	}

	public void setSubAnswers(GroupAnswers answers) {
		subAnswers = answers;
	}

	public void setAnswerChoice(AnswerChoice answerChoice) {
		this.answerChoice = answerChoice;

	}
	
	public AnswerChoice getAnswerChoice() {
		return this.answerChoice;

	}
}
