/*
 * Collects the answers given to the questions of one question group, named either by a group id or
 * by a localized label. The answers are kept in insertion order and also indexed by question id.
 */
package org.obdelio.workflow.survey.engine.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupAnswers {
    
    private Long questionGroupId;
    private String localizedGroupLabel;
    private Long answerGroupId;
    
    private Map<Long,QuestionAnswers> answersByQuestion = new HashMap<Long,QuestionAnswers>();
    private List<QuestionAnswers> answers = new ArrayList<QuestionAnswers>();
    
    public GroupAnswers(Long questionGroupId) {
        this.questionGroupId = questionGroupId;
        
    }
    
    public GroupAnswers(String questionGroupName) {
        this.localizedGroupLabel = questionGroupName;
    }
    
    public Long getQuestionGroupId() {
        return questionGroupId;
    }
    
    public void setAnswerGroupId(Long answerGroupId) {
        this.answerGroupId = answerGroupId;
    }
    
    public Long getAnswerGroupId() {
        return answerGroupId;
    }
    
    public String getLocalizedGroupLabel() {
        return localizedGroupLabel;
    }

    public void setLocalizedGroupLabel(String localizedGroupLabel) {
        this.localizedGroupLabel = localizedGroupLabel;
    }

    /**
     * The answer's question must be non-null. A second QuestionAnswers for the same question id
     * replaces the indexed entry, while the list keeps both.
     */
    public void add(QuestionAnswers qa) {
        Question q = qa.getQuestion();
        this.answersByQuestion.put(q.getQuestionId(),qa);
        this.answers.add(qa);
    }
    
    public QuestionAnswers getAnswers(Long questionId) {
        return answersByQuestion.get(questionId);
    }
    
    public QuestionAnswers getAnswers(Question question) {
        return answersByQuestion.get(question.getQuestionId());
    }
    
    /**
     * Returns the internal list itself, so changes made through it bypass the question id index.
     */
    public Collection<QuestionAnswers> getAnswers() {
        return this.answers;
    }
}
