package org.obdelio.workflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.ArrayStack;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.util.ContextInspector;
import org.obdelio.workflow.util.Enumerator;

/**
 * Per-user record of answers, a stack of stackables and free-form properties, tagged with a survey
 * id and a group id.
 */
@SuppressWarnings("unchecked")
public class SessionHistory implements Serializable {
    private static final long serialVersionUID = 1L;
    protected Log logger = LogFactory.getLog(getClass().getName());

    /** Holds collections of responses for questions */
    private Map<AnswerKey, LinkedHashSet<Answer>> responseMap = new LinkedHashMap<AnswerKey, LinkedHashSet<Answer>>();
    
    /** Holds semi-persistent stackables 
        For example, one might want to keep track
        of the path that was taken to get to a certain
        state.
    */    
    private ArrayStack stack = new ArrayStack();
    
    /** Can be used to store workflow specific properties */
    private HashMap<String, Object> properties = new HashMap<String, Object>();
    
    /** A unique number for each Survey/User */
    private Long surveyId;
    /** An identifier used to distinguish between several user groups. */
    private Integer groupId;
    
    /**
     * Uses a null question group.
     */
    public void addResponses(String questionId, Collection<Object> values){
        addResponses(questionId, null, values);
    }    
    
    public void addResponses(String questionId, String questionGroup, Collection<Object> values){
        AnswerKey key = new AnswerKey(questionId, questionGroup);
        addResponses(key, values);
    }
    
    /**
     * Add persistent response objects for a given property name.
     * 
     * @param key question key
     * @param values A list to hold response objects.
     */
    public void addResponses(AnswerKey key, Collection<Object> values){
        
        if (responseMap.containsKey(key)){
            modifyAnswerSet(key, responseMap.get(key), values);
        }else{
            addAnswerSet(key, values);
        }
    }
    
    /**
     * Every question in the set is stored under the set's single question group.
     */
    public void addResponses(ResponseSet responses) {
      
        Iterator<String> responseIt = responses.getQuestionIds().iterator();
        
        while (responseIt.hasNext()) {
            String questionId = responseIt.next();
            AnswerKey key = new AnswerKey(questionId, responses.getQuestionGroup());
            addResponses(key, responses.getResponses(questionId));
        }        
    }
    
    /**
     * Stores the given set instance as is, with no context tagging, and overwrites any set already
     * held for the key.
     */
    public void addAnswerSet(String questionId, LinkedHashSet<Answer> answerSet){
        addAnswerSet(questionId, null, answerSet);
    }
    

    public void addAnswerSet(String questionId, String questionGroup, LinkedHashSet<Answer> answerSet){
        AnswerKey key = new AnswerKey(questionId, questionGroup);
        responseMap.put(key, answerSet);
    }
    
    public List<Answer> getResponses(String questionName){
        return getResponses(questionName, false);
    }
    
    public List<Answer> getResponses(String questionName, boolean useContext){
        return getResponses(questionName, null, useContext);
    }
    
    public List<Answer> getResponses(String questionName, String questionGroup, boolean useContext){
        AnswerKey key = new AnswerKey(questionName, questionGroup);        
                
        if (useContext){
            // Narrows to answers whose context equals the one currently retrieved; a null context
            // returns them all.
            return getResponses(key, ContextInspector.retrieveContext(this));
        }
        
    	// The copy into a new list leaves callers unable to change the stored set. The result is
    	// never null, only empty.
    	LinkedHashSet<Answer> answerSet = responseMap.get(key);
        List<Answer> responses = new ArrayList<Answer>();
        
        if (answerSet != null){
            responses.addAll(answerSet);
        }
        
        return responses;
    }
    
    /**
     * Returns responses that match the given property.
     * 
     * @param questionName The question key.
     * @param property The property to match.
     * @return The matching answers.
     */
    public List<Answer> getResponses(String questionName, AnswerProperty property){

        // Always looks up the null question group.
        LinkedHashSet<Answer> answerSet = responseMap.get(new AnswerKey(questionName, null));
        List<Answer> responses = new ArrayList<Answer>();
        
        if (answerSet != null){
                    
            responses.addAll(getMatchingSubset(answerSet, property));
        }
        
        return responses;        
    }
    
    /**
     * Returns responses that match the given properties. The properties are matched
     * from the answers entire set for the given question. 
     * 
     * @param questionName The question key.
     * @param properties The set of AnswerProperties.
     * @return The matching answers.
     */
    public List<Answer> getResponses(String questionName, Set<AnswerProperty> properties){
        
        LinkedHashSet<Answer> answerSet = responseMap.get(new AnswerKey(questionName, null));
        List<Answer> responses = new ArrayList<Answer>();
        
        if (properties != null && answerSet != null){
            Iterator<AnswerProperty> it = properties.iterator();
            Set<Answer> responseSet = new LinkedHashSet<Answer>();
            boolean first = true;
            
            while(it.hasNext()){
                AnswerProperty prop = it.next();
                
                if (first){
                    responseSet.addAll(getMatchingSubset(answerSet, prop));
                    first = false;
                }else{
                    responseSet.retainAll(getMatchingSubset(answerSet, prop));
                }
            }

            responses.addAll(responseSet);            
        }
        
        return responses;        
    }
    
    
    public Set<AnswerKey> getResponseKeys() {
        
        // This is the map's live key view, so removing a key through it removes that question's
        // answers.
        return responseMap.keySet();
    }
    
    /**
     * Compares and returns a matching subset of answers to given answerSet and property.
     * 
     * @param answerSet The original answer set.
     * @param prop The property to match.
     * @return Set<Answer> The matching subset.
     */
    private Set<Answer> getMatchingSubset(Set<Answer> answerSet, AnswerProperty prop){
        // A LinkedHashSet keeps the original answer order in the subset.
        Set<Answer> responseSet = new LinkedHashSet<Answer>();
        Iterator<Answer> it = answerSet.iterator();

        while(it.hasNext()){
            Answer answer = it.next();
            
            if (answer.containsProperty(prop)){
                responseSet.add(answer);
            }
        }
        
        return responseSet;
    }
    /**
     * Returns collection of persisted Answer object as identified by name.
     * 
     * @param questionName The name used to identify an object.
     * @param context The context used to identify an object.
     * @return The matching answers.
     */
    public List<Answer> getResponses(String questionName, AnswerContext context){
        
        return getResponses(questionName, null, context);
    }    
    
    public List<Answer> getResponses(String questionName, String questionGroup, AnswerContext context){
        
        AnswerKey key = new AnswerKey(questionName, questionGroup);
        return getResponses(key, context);        
    }
    
    /**
     * Returns collection of persisted Answer objects as identified by AnswerKey.
     * 
     * @param key A question and question group wrapper.
     * @param context The context used to identify an object.
     * @return The matching answers.
     */
    public List<Answer> getResponses(AnswerKey key, AnswerContext context){
        
        LinkedHashSet<Answer> answerSet = responseMap.get(key);
        List<Answer> responses = new ArrayList<Answer>();
        
        if (answerSet != null){
            Iterator<Answer> it = answerSet.iterator();
            
            while(it.hasNext()){
                Answer answer = it.next();
                
                // A null context means no filtering, so every answer for the key is returned.
                if (context != null){
                    if (context.equals(answer.getContext())){
                        responses.add(answer);
                    }                   
                }else{
                    responses.add(answer);                    
                }
            }            
        }
        
        return responses;        
    }
    
    /**
     * Returns the first persisted Answer object for the question.
     * 
     * @param questionName The question key.
     * @return The Answer, otherwise null.
     */
    public Answer getSingleResponse(String questionName){
        return getSingleResponse(questionName, null);
    }
    
    public Answer getSingleResponse(String questionName, String questionGroup){
        List<Answer> responseList = getResponses(questionName, questionGroup, false);
        
        // The list is never null here; the size check alone decides.
        if (responseList != null && responseList.size() > 0){
            return responseList.get(0);
        }
        
        return null;        
    }
    
    /**
     * Counts the null group only; zero when nothing is stored.
     */
    public int getResponseCount(String questionName){
        List<Answer> responseList = getResponses(questionName);
        
        return (responseList != null ? responseList.size() : 0);
    }
      
    /**
     * Removes persisted objects from store.
     * 
     * @param questionName The question to remove.
     * @param useContext True if only objects with the current context are to be removed. 
     *                   If false, all objects will be removed.
     */
    public void removeAnswers(String questionName, boolean useContext){
        
        // With useContext, only answers whose context equals the current one are removed;
        // otherwise the key's whole set is emptied.
        if (useContext){
            removeAnswers(questionName, ContextInspector.retrieveContext(this));
        } else {
            removeAnswers(questionName);
        }
    }
    
    /**
     * Removes persisted objects, with the given question key, from store.
     * 
     * @param questionName The question to remove.
     */
    private void removeAnswers(String questionName){
        removeAnswers(questionName, null, null);
    }
    
    public void removeAnswers(String questionName, String questionGroup){
        removeAnswers(questionName, questionGroup, null);
    }
    
    /**
     * Removes persisted objects with the given question key and context from store.
     */
    private void removeAnswers(String questionName, String questionGroup, AnswerContext context){
        removeAnswers(new AnswerKey(questionName, questionGroup), context);
    }
    
    public void removeAnswers(String questionName, AnswerContext context){
        removeAnswers(new AnswerKey(questionName, null), context);
    }
    
    /**
     * Removes persisted objects with the given key and context from store.
     * 
     * @param key The question and question group.
     * @param context The object's context.
     */
    public void removeAnswers(AnswerKey key, AnswerContext context){
        LinkedHashSet<Answer> answerSet = responseMap.get(key);
        
        if (answerSet != null){
            
            if (context != null){                
                removeAnswers(key, answerSet, context);
            }else{
                removeAnswers(answerSet);
            }
        }
    }
    
    // STACK OPERATIONS
    
    /**
     * Saves the current stackable object. 
     * 
     * @param element The object to add to the stack.
     * @return The object added.
     */
    public Object stackElement(Stackable element) {
        // ArrayStack pushes onto the end of its list. For example, push a then b: peek gives b,
        // peek(1) gives a, and pop returns b first.
        return stack.push(element);
    }
    
    /**
     * Returns an iterator for the stack contents.
     * 
     * @return The iterator.
     */
    public Iterator<Stackable> stackIterator() {
        // Iterates from bottom to top, oldest element first, which is the reverse of pop order.
        return (Iterator<Stackable>) stack.listIterator();
    }
    
    /**
     * Returns the stack size.
     * 
     * @return The stacksize.
     */
    public int stackSize() {
        return stack.size();
    }
    
    /**
     * Return <code>true</code> if this stack contains no items.
     * 
     * @return <code>true</code> if this stack contains no items.
     */
    public boolean isStackEmpty() {
        return stack.isEmpty();
    }
    
    /**
     * Returns the top item off of this stack without removing it.
     * 
     * @return The top item (if any) on the stack.
     * @throws EmptyStackException
     */
    public Stackable peek() throws EmptyStackException {
        return (Stackable) stack.peek();
    }
    
    /**
     * Returns the n'th item down (zero-relative) from the top of this stack
     * without removing it. Throws EmptyStackException if there are not enough
     * items on the stack to return the requested item.
     * 
     * @return The n'th item down (zero-relative) from the top of this stack
     *         without removing it.
     * @throws EmptyStackException
     */
    public Stackable peek(int n) throws EmptyStackException {
        return (Stackable) stack.peek(n);
    }
    
    /**
     * Returns the top item off of this stack.
     * 
     * @return The item on top of the stack.
     * @throws EmptyStackException
     */
    public Stackable popStack() throws EmptyStackException {
        return (Stackable) stack.pop();
    }
    
    /**
     * Empties the stack.
     */
    public void emptyStack() {
        stack.clear();
    }
    
    /**
     * Can be used to persist State data. A <code>null</code> value
     * removes the named property.
     * 
     * @param name - identifying key
     * @param value - the object associated with the key.
     */
    public void setProperty(String name, Object value) {
        // Null names are rejected here. A null value means removal, so a stored value is never
        // null.
        if (name == null) {
            throw new IllegalArgumentException("property name can not be null.");
        }
        if (value == null) {
            removeProperty(name);
        } else {
            properties.put(name, value);
        }
    }
    
    /**
     * Removes the named property.
     * 
     * @param name - the name of the property to remove
     */
    public void removeProperty(String name) {
        properties.remove(name);
    }
    
    /**
     * Returns the property for a given key, if it exists; otherwise, 
     * <code>null</code> is returned.
     *
     * @param name the property's key identifier.
     * @return Object the requested property.
     */
    public Object getProperty(String name) {
        // Null covers both an absent name and, in practice, nothing else, since null values are
        // never stored.
        Object prop = properties.get(name);
        if (prop != null) {
            return prop;
        }
        
        return null;
    }
    
    public Enumeration<String> getPropertyNames() {
        return new Enumerator(properties.keySet());
    }

    public Map<String, Object> getProperties() {
        // This is the live map, so changes through it bypass the null checks in setProperty.
        return properties;
    }

    /**
     * Clears in place, so the map keeps the same set instance for the key.
     */
    private void modifyAnswerSet(AnswerKey key, LinkedHashSet<Answer> set, Collection<Object> values){
        AnswerContext context = getContext();
        removeAnswers(key, set, context);
        populateAnswerSet(values, context, set);
    }
    
    private void addAnswerSet(AnswerKey key, Collection<Object> values){
        AnswerContext context = getContext();
        LinkedHashSet<Answer> answerSet = new LinkedHashSet<Answer>();
        populateAnswerSet(values, context, answerSet);
        responseMap.put(key, answerSet);        
    }
    
    /**
     * Removes persisted objects with the given key and context from store.
     * 
     * @param key The wrapped question and question group key.
     * @param answerSet The set to remove.
     * @param context The context of the answers to remove.
     */
    private synchronized void removeAnswers(AnswerKey key, LinkedHashSet<Answer> answerSet, AnswerContext context){
        
        // Removals go to the stored set, not the argument, so passing the stored set itself is why
        // the copy below is needed.
        LinkedHashSet<Answer> savedAnswerSet = responseMap.get(key);
        // iterate over a copy, the saved set may be the same instance
        Iterator<Answer> it = new ArrayList<Answer>(answerSet).iterator();
        
        while(it.hasNext()){
            Answer answer = it.next();
            
            if (context.equals(answer.getContext())){
              savedAnswerSet.remove(answer);
            }
        }        
    }
    
    /**
     * Removes persisted objects from store.
     */
    private synchronized void removeAnswers(LinkedHashSet<Answer> answerSet){
        // Empties the given set in place through its iterator; the map entry itself stays.
        Iterator<Answer> it = answerSet.iterator();

        while(it.hasNext()){
            it.next();
            it.remove();
        }
    }
    
    /**
     * Populates the given answer set with values. Assumes that values
     * to put in answer list is of the same property type.
     * 
     * @param values - values to fill in as answers 
     * @param context - context that tags the answers.
     * @param answerSet - The set to fill in.
     */
    private void populateAnswerSet(Collection<Object> values, AnswerContext context, LinkedHashSet<Answer> answerSet){
        
        // A null values collection throws here. Duplicate values collapse only if Answer treats
        // equal value and context as equal.
        Iterator<Object> it = values.iterator();
        
        while (it.hasNext()){
            answerSet.add(new Answer(context, it.next()));            
        }
    }
    
    /**
     * Returns current context. 
     * 
     * @return The current context, otherwise null.
     */
    private AnswerContext getContext() {
        // Read at write time, so answers carry the context current when they were stored.
        return ContextInspector.retrieveContext(this);
    }
       
    /**
     * Returns a unique number for each Survey/User.
     * @return The survey identifier.
     */
    public Long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Long surveyId) {
        this.surveyId = surveyId;
    }

    /**
     * Returns an identifier used to distinguish between several user groups.
     * @return The group identifier.
     */
    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }
    
    
    /**
     * Removes all answers.
     *
     */
    public void clearResponses() {
        // Drops keys as well as answers, unlike the removeAnswers variants.
        responseMap.clear();
    }
    
    /**
     * Removes a group of responses to a given question.
     *
     * @param questionName
     * @param questionGroup
     */
    public void removeQuestionAndResponses(String questionName, String questionGroup) {
        AnswerKey key = new AnswerKey(questionName, questionGroup);
        responseMap.remove(key);
    }
}
