/*
 * Mutable bean carrying one answer choice of one question, plus the ids that lead to the
 * subquestions tied to that choice. Its fields form three blocks: the question's group, sequence,
 * key and id; the answer choice's id, sequence, answer id and key; and the subquestion group and
 * response set ids. Every accessor is a plain getter or setter with no checks or derived values,
 * so callers fill it one field at a time.
 */
package org.obdelio.workflow.survey.engine.dto;

/**
 * DTO object to hold contents of and answer choice
 * for a given question.  Holds references to subquestions
 * related to this question answer choice.
 *
 */
public class QuestionAnswerSubquestionPairDto {

  /**
   * Every field is a boxed type, so an unset value reads back as null rather than zero, and
   * callers that unbox it must guard against that.
   */
  private Long answerResponseSetId;
  private Long questionGroupId;
  private String questionGroup;
  private Integer questionSequence;
  private String questionKey;
  private Long questionId;

  /**
   * The answer-choice block; its sequence is an Integer like questionSequence, while its
   * identifiers are Long.
   */
  private Long answerChoiceId;
  private Integer answerChoiceSequence;
  private Long answerId;
  private String answerKey;

  /**
   * The subquestion block keeps ids separate from the question's own group and response set ids,
   * and nothing checks that the two blocks agree.
   */
  private Long subquestionGroupId;
  private Long subquestionResponseSetId;

  public Long getAnswerResponseSetId() {
    return answerResponseSetId;
  }

  public void setAnswerResponseSetId(Long answerResponseSetId) {
    this.answerResponseSetId = answerResponseSetId;
  }

  public Long getQuestionGroupId() {
    return questionGroupId;
  }

  public void setQuestionGroupId(Long questionGroupId) {
    this.questionGroupId = questionGroupId;
  }

  public String getQuestionGroup() {
    return questionGroup;
  }

  public void setQuestionGroup(String questionGroup) {
    this.questionGroup = questionGroup;
  }

  public Integer getQuestionSequence() {
    return questionSequence;
  }

  public void setQuestionSequence(Integer questionSequence) {
    this.questionSequence = questionSequence;
  }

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

  public Long getAnswerChoiceId() {
    return answerChoiceId;
  }

  public void setAnswerChoiceId(Long answerChoiceId) {
    this.answerChoiceId = answerChoiceId;
  }

  public Integer getAnswerChoiceSequence() {
    return answerChoiceSequence;
  }

  public void setAnswerChoiceSequence(Integer answerChoiceSequence) {
    this.answerChoiceSequence = answerChoiceSequence;
  }

  public Long getAnswerId() {
    return answerId;
  }

  public void setAnswerId(Long answerId) {
    this.answerId = answerId;
  }

  public String getAnswerKey() {
    return answerKey;
  }

  public void setAnswerKey(String answerKey) {
    this.answerKey = answerKey;
  }

  public Long getSubquestionGroupId() {
    return subquestionGroupId;
  }

  public void setSubquestionGroupId(Long subquestionGroupId) {
    this.subquestionGroupId = subquestionGroupId;
  }

  public Long getSubquestionResponseSetId() {
    return subquestionResponseSetId;
  }

  public void setSubquestionResponseSetId(Long subquestionResponseSetId) {
    this.subquestionResponseSetId = subquestionResponseSetId;
  }



}
