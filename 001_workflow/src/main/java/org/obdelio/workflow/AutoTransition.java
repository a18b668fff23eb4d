package org.obdelio.workflow;

/**
 *  <code>AutoTransition</code> objects are used to assign a question
 *  that may include a reference to an input property value from information
 *  retrieved from the question value if one exists.
 *
 */
public class AutoTransition extends Transition implements Cleanable {
    /**
     * Null means no input property is referenced. cleanUp defaults to false.
     */
    private String inputProperty = null;
    private boolean cleanUp = false;

    public boolean isCleanUp() {
        return cleanUp;
    }

    public void setCleanUp(boolean flag) {
        this.cleanUp = flag;
    }

    public String getInputProperty() {
        return inputProperty;
    }

    public void setInputProperty(String property) {
        this.inputProperty = property;
    }
}
