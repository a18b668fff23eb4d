/*
 * Unchecked WorkFlowException subtype whose three constructors pass a message, a cause or both
 * straight to the parent, which keeps the cause for printing.
 */
package org.obdelio.workflow.exception;

public class StateInitializationException extends WorkFlowException
{
	private static final long serialVersionUID = 1L;

	public StateInitializationException(String message)
	{
		super(message);
	}
	
	public StateInitializationException(Throwable cause)
	{
		super(cause);
	}
	
	public StateInitializationException(String message, Throwable cause)
	{
		super(message,cause);
	}
}
