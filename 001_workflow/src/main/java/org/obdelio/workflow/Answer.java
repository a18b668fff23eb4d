package org.obdelio.workflow;

import java.io.Serializable;
import java.util.Iterator;

/**
 *  This class is used to store the meta information related to the users
 *  response to a question.  It provides all of the methods necessary to compare, transpose and
 *  obtain the necessary information to construct a workflow diagram.
 *
 * @see AnswerContext for information on associating properties with an answer
 * @see AnswerKey  for identifying this answer object in a workflow definition
 */
public class Answer implements Serializable {
    private static final long serialVersionUID = 1L;

    private AnswerContext context;
    private Object value;

    public Answer(AnswerContext context, Object value) {
        this.context = context;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Hands out a clone of the context rather than the held instance, or null when there is none.
     */
    public AnswerContext getContext() {
        return context == null ? null : (AnswerContext) context.clone();
    }

    /**
     * Matches by equals, so an equal property counts even when it is a different instance.
     */
    public boolean containsProperty(AnswerProperty property) {
        if(context == null) {
            return false;
        }
        Iterator<AnswerProperty> it = context.getPropertyIterator();
        while(it.hasNext()) {
            if(property.equals(it.next())) {
                return true;
            }
        }
        return false;
    }

    protected void setValue(Object value) {
        this.value = value;
    }

    protected void setContext(AnswerContext context) {
        this.context = context;
    }
}
