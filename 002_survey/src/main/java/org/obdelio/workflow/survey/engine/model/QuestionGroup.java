/*
 * A list of questions that also indexes them by question id, identified by a generated numeric id,
 * a string group id, or both. Adding through add or through the List overload of addAll keeps the
 * list and the index in step, and getQuestion reads the index. Equality ignores the questions held
 * and compares the generated id, then the group id without regard to case.
 */
package org.obdelio.workflow.survey.engine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class QuestionGroup extends ArrayList<Question> implements
        Serializable {

    private static final long serialVersionUID = 1L;

    private Long generatedGroupId;
    private String groupId;
    private boolean subquestionGroup = false;
    protected Map<Long, Question> questions = new HashMap<Long, Question>();

    public QuestionGroup(Long generatedGroupId) {
        this.generatedGroupId = generatedGroupId;
    }

    public QuestionGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Long getGeneratedGroupId() {
        return generatedGroupId;
    }

    public void setGeneratedGroupId(Long generatedGroupId) {
        this.generatedGroupId = generatedGroupId;
    }

    public boolean isSubquestionGroup() {
        return subquestionGroup;
    }

    public void setSubquestionGroup(boolean subquestionGroup) {
        this.subquestionGroup = subquestionGroup;
    }

    @Override
    public boolean add(Question question) {
        // The question id must be non-null, or longValue throws. A repeated id replaces the
        // indexed question while the list keeps both.
        questions.put(new Long(question.getQuestionId().longValue()), question);
        return super.add(question);
    }

    public Question getQuestion(long questionId) {
        return questions.get(new Long(questionId));
    }

    /**
     * An overload, not an override of ArrayList.addAll(Collection): a call whose argument is typed
     * only as a Collection goes to the inherited method and skips the index. Returns true even for
     * an empty list.
     */
    public boolean addAll(List<Question> questions) {
        Iterator<Question> qi = questions.iterator();
        while (qi.hasNext()) {
            add(qi.next());
        }
        return true;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this,
                ToStringStyle.MULTI_LINE_STYLE);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QuestionGroup)) {
            return false;
        }

        if (this == o) {
            return true;
        }

        QuestionGroup questionGroup = (QuestionGroup) o;

        Long id1 = getGeneratedGroupId();
        Long id2 = questionGroup.getGeneratedGroupId();

        // ID first
        boolean idCompare = id1 == null ? id2 == null : id1.equals(id2);
        if (!idCompare) {
            return false;
        }

        String groupName1 = getGroupId();
        String groupName2 = questionGroup.getGroupId();

        // null safe equality test - group name second
        return groupName1 == null ? groupName2 == null : groupName1
                .equalsIgnoreCase(groupName2);
    }

    /**
     * Matches equals by lowercasing the group id. With both ids null, the result is (17 * 37 + 0)
     * * 37 + 0 = 23273.
     */
    @Override
    public int hashCode() {
        int result = 17;
        Long generatedId = getGeneratedGroupId();
        result = result * 37 + (generatedId == null ? 0 : generatedId.hashCode());
        String groupId = getGroupId();
        result = result * 37 + (groupId == null ? 0 : groupId.toLowerCase(Locale.ROOT).hashCode());
        return result;
    }

}
