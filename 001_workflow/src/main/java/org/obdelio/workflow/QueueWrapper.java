package org.obdelio.workflow;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.collections.buffer.UnboundedFifoBuffer;

/**
 * Acts as a container for an object stored on a workflow queue.
 * 
 * 
 */
public class QueueWrapper implements Stackable, WorkFlowConstants, Serializable {
    
	private static final long serialVersionUID = 1L;

	// Property name type of the object to store
    // this type will be the one which is used to retrieve the object off of the stack
    private String elementType = "genericCategory";

    // Property representing a group by value
    private String propertyValue = null;

    private Object queueObject;

    /**
     * First in, first out, growing as needed. get returns the oldest item without removing it;
     * remove takes it off. Both fail on an empty queue.
     */
    protected UnboundedFifoBuffer queue = null;

    /**
     * The default element type is "genericCategory". Cleanup compares the element type against a
     * transition's input property.
     */
    public QueueWrapper() {
        super();
        queue = new UnboundedFifoBuffer();
    }

    public QueueWrapper(String elementType) {
        super();
        queue = new UnboundedFifoBuffer();
        this.elementType = elementType;
    }

    /**
     * @param elementType
     * @param value
     */
    public QueueWrapper(String elementType, String value) {
        super();
        queue = new UnboundedFifoBuffer();
        this.elementType = elementType;
        this.propertyValue = value;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String value) {
        this.propertyValue = value;
    }

    /**
     * Held apart from the queue contents and not counted by queueSize.
     */
    public void setStackObject(Object item) {
        this.queueObject = item;
    }

    public Object getStackObject() {
        return queueObject;
    }

    public boolean add(Object obj) {
        return queue.add(obj);
    }

    public Object get() {
        return queue.get();
    }

    public Object remove() {
        return queue.remove();
    }

    /**
     * Cleanup pops this wrapper off the history stack only when this reaches 0.
     */
    public int queueSize() {
        return queue.size();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public Iterator queueIterator() {
        return queue.iterator();
    }

}
