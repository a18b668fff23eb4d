/*
 * Carries the scope for one loader call: an item type plus, optionally, a question id with its
 * value and a list of queue filters. It is handed to Loader.load(ResponseSet, SessionHistory,
 * LoaderConfig), and fields a constructor leaves out stay null.
 */
package org.obdelio.workflow;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents scope for a loader basically encapsulates a question and its value
 * 
 *  
 */
public class LoaderConfig {
    protected Log logger = LogFactory.getLog(getClass().getName());

    private String itemType;

    private String questionId;

    private String nodeValue;

    private List<QueueFilter> filters;

    public LoaderConfig(String itemType) {

        this.itemType = itemType;
    }

    public LoaderConfig(String itemType,
            List<QueueFilter> filters) {

        this.itemType = itemType;
        this.filters = filters;
    }

    public LoaderConfig(String itemType, String questionId,
            String nodeValue) {

        // Delegates with null filters, so filterIterator on this object returns null until
        // addFilters is called.
        this(itemType, questionId, nodeValue, null);
    }

    public LoaderConfig(String itemType, String questionId,
            String nodeValue, List<QueueFilter> filters) {

        this.itemType = itemType;
        this.questionId = questionId;
        this.nodeValue = nodeValue;
        this.filters = filters;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * @return Returns the questionId.
     */
    public String getQuestionId() {
        return questionId;
    }

    /**
     * @param questionId
     *            The questionId to set.
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * @return Returns the nodeValue.
     */
    public String getNodeValue() {
        return nodeValue;
    }

    /**
     * @param nodeValue
     *            The nodeValue to set.
     */
    public void setNodeValue(String nodeValue) {
        this.nodeValue = nodeValue;
    }

    
    /**
     * Callers must check for null here: with no filter list there is no iterator, not an empty
     * one.
     */
    public Iterator<QueueFilter> filterIterator() {
        if (filters == null) {
            return null;
        }

        return filters.iterator();
    }

    
    /**
     * Replaces the whole list rather than appending; passing null clears the filters.
     */
    public void addFilters(List<QueueFilter> filter) {
        filters = filter;
    }
}
