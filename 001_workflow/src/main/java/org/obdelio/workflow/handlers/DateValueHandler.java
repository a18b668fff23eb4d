/*
 * Formats Date answer values as text. It uses the default.date.format pattern from the workflow
 * configuration when that is set, and MM/dd/yyyy HH:mm otherwise.
 */
package org.obdelio.workflow.handlers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.obdelio.workflow.AnswerValueHandler;

public class DateValueHandler extends AbstractValueHandler implements AnswerValueHandler {

	private static final String defaultFormat = "MM/dd/yyyy HH:mm";
	
	public String format(Object value) 
	{
		// Any value that is not a Date throws ClassCastException. A new SimpleDateFormat is built
		// on each call, so no formatter instance is shared between calls.
		Date dateValue = (Date)value;
		String configuredFormat = wc.getProperty("default.date.format");
		
		if (configuredFormat != null)
		{
			SimpleDateFormat sdf = new SimpleDateFormat(configuredFormat);
			return sdf.format(dateValue).toString();
		}
		else
		{
			return new SimpleDateFormat(defaultFormat).format(dateValue).toString();
		}
	}
	
	public String getHandlerType()
	{
		return "java.util.Date";
	}
}
