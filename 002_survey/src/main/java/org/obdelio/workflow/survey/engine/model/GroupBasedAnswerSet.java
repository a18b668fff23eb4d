package org.obdelio.workflow.survey.engine.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class allows for retrieval of the responses stored for a survey. The responses are stored logically in groups,
 * in insertion order.
 */
public class GroupBasedAnswerSet {
    
    /**
     * Keeps groups in insertion order. Two keys with the same group id address the same entry.
     */
    private LinkedHashMap<GroupAnswersKey, GroupAnswers> groupResponses = new LinkedHashMap<GroupAnswersKey, GroupAnswers>();

    
    /**
     * Returns the live map.
     */
    public Map<GroupAnswersKey, GroupAnswers> getGroupResponses() {
        return groupResponses;
    }

    /**
     * Re-adding an equal key replaces the value but keeps the entry's original position.
     */
    public void addToGroupBasedAnswerSet(GroupAnswersKey groupAnswersKey, GroupAnswers groupAnswers) {
        this.groupResponses.put(groupAnswersKey, groupAnswers);
    }
    
    public boolean containsGroupAnswers(GroupAnswersKey groupAnswersKey) {
        return groupResponses.containsKey(groupAnswersKey);
    }
    
    public GroupAnswers getGroupAnswers(GroupAnswersKey groupAnswersKey) {
        return groupResponses.get(groupAnswersKey);
    }
    
}
