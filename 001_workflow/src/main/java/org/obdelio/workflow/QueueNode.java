package org.obdelio.workflow;

import java.io.Serializable;

/**
 * An item placed on a workflow queue: the name of what it holds and its value.
 */
public class QueueNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String value;

    public QueueNode(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
