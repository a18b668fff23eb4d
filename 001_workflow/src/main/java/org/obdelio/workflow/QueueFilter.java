package org.obdelio.workflow;

import java.io.Serializable;

/**
 * A value attached to a queueing transition: loaders skip responses equal to it.
 */
public class QueueFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
