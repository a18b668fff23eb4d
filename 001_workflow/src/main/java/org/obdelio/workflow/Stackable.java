package org.obdelio.workflow;

/**
 * Element kept on the session history stack.
 */
public interface Stackable{
    
    public String getElementType();
    
    public void setStackObject(Object stackObject);
    
    public Object getStackObject();
    
    /**
     * Size of this element's own queue.
     */
    public int queueSize();
  
    /**
     * The value of the property used for identifying the stackable object. 
     * 
     * @return The property value.
     */
    public String getPropertyValue();
}
