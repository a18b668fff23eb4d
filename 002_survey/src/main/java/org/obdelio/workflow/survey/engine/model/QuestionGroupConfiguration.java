package org.obdelio.workflow.survey.engine.model;

import java.io.Serializable;

/**
 * The configuration of a question group: its name and how many questions it holds.
 */
public class QuestionGroupConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private String questionGroupName;
    private int numberOfQuestion;

    public String getQuestionGroupName() {
        return questionGroupName;
    }

    public void setQuestionGroupName(String questionGroupName) {
        this.questionGroupName = questionGroupName;
    }

    public int getNumberOfQuestion() {
        return numberOfQuestion;
    }

    public void setNumberOfQuestion(int numberOfQuestion) {
        this.numberOfQuestion = numberOfQuestion;
    }
}
