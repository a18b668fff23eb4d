/*
 * Gives every answer value handler access to the configuration named workflow, held in one static
 * field shared by all subclasses.
 */
package org.obdelio.workflow.handlers;

import org.obdelio.workflow.AnswerValueHandler;
import org.obdelio.workflow.WorkFlowConfig;

public abstract class AbstractValueHandler implements AnswerValueHandler {
	protected static WorkFlowConfig wc = WorkFlowConfig.getInstance("workflow"); 
}
