/*
 * Unchecked base workflow exception that keeps its cause in its own field rather than as the
 * standard cause. When printed, it prints that cause's stack trace after its own.
 */
package org.obdelio.workflow.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WorkFlowException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public WorkFlowException(String message)
	{
		this(message, null);
	}
	
	/**
	 * Takes the cause's message as its own message, so a null cause throws NullPointerException
	 * here.
	 */
	public WorkFlowException(Throwable cause)
	{
		super(cause.getMessage());
		originalException = cause;
	}
	
	public WorkFlowException(String message, Throwable cause)
	{
		super(message);
		originalException = cause;
	}
	
	@Override
	public void printStackTrace()
	{
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintStream ps)
	{
		super.printStackTrace(ps);

		if (originalException != null)
		{
			originalException.printStackTrace(ps);
		}
	}

	public void printStackTrace(PrintWriter pw)
	{
		super.printStackTrace(pw);

		if (originalException != null)
		{
			originalException.printStackTrace(pw);
		}
	}
	
	protected Throwable originalException;
}
