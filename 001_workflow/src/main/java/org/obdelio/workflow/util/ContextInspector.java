package org.obdelio.workflow.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.AnswerContext;
import org.obdelio.workflow.AnswerProperty;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.Stackable;

/**
 * Retrieves the context of the current active questions (nodes)
 * on the stack.
 */
public class ContextInspector {

	protected static Log logger =
		LogFactory.getLog(ContextInspector.class);

	/**
	 * Retrieves the context from the current active questions
	 * (nodes) on the stack
	 * @param history the session history object
	 * @return the AnswerContext object containing properties from
	 * the current active stack items.
	 */
	public static AnswerContext retrieveContext(SessionHistory history) {
		AnswerContext context = new AnswerContext();
		// An empty stack gives an empty context, never null.
		if (history.isStackEmpty()) {
			return context;
		}
		// Every stack position from 0 up to the stack size is inspected, and properties are added
		// in that order.
		int nodes = history.stackSize();
		for (int i = 0; i < nodes; i++) {
			Stackable queue = history.peek(i);
			String queueName = queue.getElementType();
			String value = (String) history.getProperty(queueName);
			// Only queues whose element type already has a property in the history are added.
			// Entries with a null element type are always added.
			if ((queueName == null) || (value != null)) {
				if (logger.isDebugEnabled()) {
					logger.debug(
						"Inspecting the context: "
							+ "node ["
							+ i
							+ "]"
							+ ": node name = ["
							+ queueName
							+ "] "
							+ ": node value = ["
							+ value
							+ "] ");
				}
				context.addProperty(
					new AnswerProperty(
						queueName,
						value));
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(
				"Current context = " + context.toString());
		}
		return context;
	}
}
