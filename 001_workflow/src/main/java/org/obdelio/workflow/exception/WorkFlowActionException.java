/*
 * Unchecked WorkFlowException subtype whose constructors pass a message, a cause or both straight
 * to the parent, which keeps the cause for printing.
 */
package org.obdelio.workflow.exception;

public class WorkFlowActionException extends WorkFlowException
{
	private static final long serialVersionUID = 1L;

	public WorkFlowActionException(String message)
	{
		super(message);
	}
	
	public WorkFlowActionException(Throwable cause)
	{
		super(cause);
	}
	
	public WorkFlowActionException(String message, Throwable cause)
	{
		super(message,cause);
	}
}
