/*
 * Renders answer values as strings and reports its handler type.
 */
package org.obdelio.workflow;

/**
 * AnswerValueHandler
 */
public interface AnswerValueHandler {
    public String getHandlerType();
    public String format(Object value);
}
