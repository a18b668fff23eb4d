package org.obdelio.workflow.exception;

/**
 * Thrown when a workflow definition cannot be read, parsed or started.
 */
public class ConfigurationException extends WorkFlowException
{
	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message)
	{
		super(message);
	}
	
	public ConfigurationException(Throwable cause)
	{
		super(cause);
	}
	
	public ConfigurationException(String message, Throwable cause)
	{
		super(message,cause);
	}
}
