/*
 * Unchecked WorkFlowException subtype whose three constructors pass a message, a cause or both
 * straight to the parent, which keeps the cause for printing.
 */
package org.obdelio.workflow.exception;

public class MissingValueHandlerException extends WorkFlowException
{
	private static final long serialVersionUID = 1L;

	public MissingValueHandlerException(String message)
	{
		super(message);
	}
	
	public MissingValueHandlerException(Throwable cause)
	{
		super(cause);
	}
	
	public MissingValueHandlerException(String message, Throwable cause)
	{
		super(message,cause);
	}
}
