package org.obdelio.workflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to encapsulate ResponseSets within a workflow. A ResponseSet associates
 * questions with values. The goal of this class is to encapsulate request
 * parameters into a common interface that the WorkFlow Manager can utilize.
 * 
 * <p>
 * This class only retains a request's variable names and values. One does not
 * need to limit what is in mapped or what is contained within a Request. This
 * class is merely a simple encapsulation.
 * 
 *  
 */
public class ResponseSet {

    /**
     * LinkedHashMap keeps question ids in first-insertion order for getQuestionIds and toString.
     * Each id maps to a list that keeps duplicate values.
     */
    private Map<String, List<Object>> responseMap = new LinkedHashMap<String, List<Object>>();

    private String questionGroup;

    /**
     * Add a response to this response set
     * 
     * @param questionId
     *            unique identifier of the question to add
     * @param value
     *            response to the question
     */
    public synchronized void addResponse(String questionId, Object value) {

        // The first response for an id creates its list.
        List<Object> responseList = responseMap.get(questionId);

        if (responseList == null) {
            responseList = new ArrayList<Object>();
            responseMap.put(questionId, responseList);
        }

        // Duplicates are kept: adding "a" twice gives ["a", "a"].
        responseList.add(value);
    }

    /**
     * Add multiple responses for the given question Id.
     * 
     * This will not erase previous responses associated with the question. The
     * new values are added to the end of the value list.
     */
    public void addResponses(String questionId, Collection<Object> values) {
        // An empty collection still registers the id, with an empty list.
        List<Object> responseList = responseMap.get(questionId);

        if (responseList == null) {
            responseList = new ArrayList<Object>();
            responseMap.put(questionId, responseList);
        }

        responseList.addAll(values);
    }

    /**
     * Adds a list of question ids -> and their list of values
     * 
     * @param responses
     *            List of question responses
     */
    public void addResponses(ResponseSet responses) {

        // Values are appended after existing ones. For example, {q1: [a]} plus {q1: [b]} gives
        // {q1: [a, b]}.
        Iterator<String> responseIt = responses.responseMap.keySet().iterator();

        while (responseIt.hasNext()) {

            String key = responseIt.next();
            this.addResponses(key, responses.getResponses(key));
        }
    }

    /**
     * Removes all the responses for a given question ID
     * 
     * @param questionId The ID of the question to remove responses from
     */
    public synchronized void removeResponses(String questionId) {
        responseMap.remove(questionId);
    }

    /**
     * Removes the specified response
     * 
     * @param questionId
     *            question ID
     * @param value
     *            The value to remove from the question's responses
     */
    public synchronized void removeResponse(String questionId, String value) {

        List<Object> responseList = responseMap.get(questionId);
        // Removes only the first equal value. An emptied list stays mapped, so containsKey still
        // reports the id.
        if (responseList != null)
            responseList.remove(value);
    }

    /**
     * @return Returns all the responses for a given question.
     */
    public List<Object> getResponses(String questionId) {
        // Returns the live list, so changes to it alter this set. Unknown ids give null.
        return responseMap.get(questionId);
    }

    
    
    /**
     * @return Returns the question ids submitted by the user as set.
     */
    public Collection<String> getQuestionIds() {
        // A live view of the map's keys.
        return responseMap.keySet();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return responseMap.toString();
    }

    public String getQuestionGroup() {
        return questionGroup;
    }

    public void setQuestionGroup(String questionGroup) {
        this.questionGroup = questionGroup;
    }
    
    /**
     * Counts question ids, not individual responses.
     */
    public int keySetSize(){
        return responseMap.size();
    }
    
    public boolean containsKey(Object key) {
        return responseMap.containsKey(key);
    }
}
