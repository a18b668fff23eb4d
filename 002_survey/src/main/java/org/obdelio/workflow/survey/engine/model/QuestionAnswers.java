/*
 * Lists the SurveyAnswer objects recorded for one question. As each answer is added, it also
 * tracks the set of answer values and which answer choices were selected, so callers can test
 * membership without scanning the list.
 */
package org.obdelio.workflow.survey.engine.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QuestionAnswers extends ArrayList<SurveyAnswer> {
    
    private static final long serialVersionUID = 1L;
    
    private Question question;
    
    /** A set of the individual answer values added to this list. */
    private Set<Object> values = new HashSet<Object>();
    private Map<AnswerChoice,SurveyAnswer> selectedAnswerChoices = new HashMap<AnswerChoice,SurveyAnswer>();
    
    public QuestionAnswers() {}
    
    public QuestionAnswers(Question question) {
        this.question = question;
    }
    
    
    public Question getQuestion() {
        return question;
    }
    
    /**
     * Only this method feeds values and selectedAnswerChoices; other list operations such as
     * addAll or remove leave them unchanged. When answers share an equal choice, the map keeps
     * only the latest.
     */
    @Override
    public boolean add(SurveyAnswer answer) {
        boolean added = super.add(answer);
        values.add(answer.getValue());
        if (answer.getAnswerChoice() != null) {
            selectedAnswerChoices.put(answer.getAnswerChoice(), answer);
        }              
        return added;
    }
    
    public Set<AnswerChoice> getSelectedAnswerChoices() {
        return selectedAnswerChoices.keySet();
    }
    
    public boolean isAnswerChoiceSelected(AnswerChoice choice) {
        return selectedAnswerChoices.containsKey(choice);
    }
    
    public SurveyAnswer getAnswerByAnswerChoice(AnswerChoice choice) {
        return selectedAnswerChoices.get(choice);
    }
    
    public Set<Object> getValues() {
        return values;
    }
    
    public boolean containsValue(String value) {
        return values.contains(value);
    }

}
