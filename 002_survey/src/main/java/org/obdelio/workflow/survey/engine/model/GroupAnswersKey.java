/*
 * Keys one group of answers in a GroupBasedAnswerSet. Equality and hashing look only at the
 * question group id, while ordering looks at the answer response set id and then the question
 * sequence. So two keys can be equal yet compare as different, or compare as 0 yet be unequal.
 */
package org.obdelio.workflow.survey.engine.model;

import org.apache.commons.collections.comparators.NullComparator;

public class GroupAnswersKey implements Comparable<GroupAnswersKey>{
    
    private Long questionGroupId;
    private Long answerResponseSetId;
    private Integer questionSequence;
    
    public GroupAnswersKey(Long questionGroupId, Long answerResponseSetId) {
       
        this.questionGroupId = questionGroupId;
        this.answerResponseSetId = answerResponseSetId;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !o.getClass().equals(this.getClass())) {
            return false;
        }
        
        if (this == o) {
            return true;
        }
        
        GroupAnswersKey key = (GroupAnswersKey)o;
        //keys are equal when their group ids match
        if (questionGroupId.equals(key.questionGroupId)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        // questionGroupId must be non-null here and in equals. For group id 5, the hash is 17 * 37
        // + 5 = 634.
        int result = 17;
        result = result * 37 + questionGroupId.hashCode();
        return result;
    }

    public int compareTo(GroupAnswersKey compareKey) {
        
        NullComparator nullsafeComparator = new NullComparator(false); //null comes first
        // Keys with response set ids 3 and 7 order by those ids alone. Only equal ids fall through
        // to the sequence, which stays null unless setQuestionSequence was called.
        int respDiff = nullsafeComparator.compare(this.answerResponseSetId, compareKey.answerResponseSetId);
        if (respDiff != 0) {
            return respDiff;
        } else  {
            int questSeqDiff = nullsafeComparator.compare(this.questionSequence, compareKey.questionSequence);            
            if (questSeqDiff != 0) {
                return questSeqDiff;
            }                 
        }          
        
        return 0;
    }

    public Integer getQuestionSequence() {
        return questionSequence;
    }

    public void setQuestionSequence(Integer questionSequence) {
        this.questionSequence = questionSequence;
    }



}
