package org.obdelio.workflow;

/**
 * Interface which defines transition functionality used to cleanup a stack
 * when transition exits.
 * 
 * Intelligently removes a properties that represent state each time 
 * a state is entered.
 * 
 *
 */
public interface Cleanable {
    
    /**
     * When true, a passing transition removes the input property from history and pops a drained
     * queue wrapper whose type matches it.
     */
    public boolean isCleanUp();

    public void setCleanUp(boolean cleanUp);
    
    public String getInputProperty();

    public void setInputProperty(String inputProperty);

}
