/*
 * Rule condition that is true when a SessionHistory holds a non-null value for the configured
 * property name. checkCondition casts its argument and hands the lookup to checkProperty, which
 * subclasses may override. The property name must be set through the setter before a check.
 */
package org.obdelio.workflow.conditions;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.RuleCondition;
import org.obdelio.workflow.SessionHistory;

public class SessionPropertySetCondition extends RuleCondition {
	private String sessionPropertyName;
	protected Log logger = LogFactory.getLog(this.getClass().getName());

	/**
	 * Any argument that is not a SessionHistory, null included, raises ClassCastException rather
	 * than giving false.
	 */
	public boolean checkCondition(Object param)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("SessionPropertySetCondition: Check condition: property name = " + this.getSessionPropertyName());
		}
		
		if (param instanceof SessionHistory)
		{
			SessionHistory sh = (SessionHistory)param;
			
			if (checkProperty(this.getSessionPropertyName(),sh) != null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			throw new ClassCastException("Expecting SessionHistory Object.");
		}
	}
	
	public String getSessionPropertyName()
	{
		return this.sessionPropertyName;
	}
	
	public void setSessionPropertyName(String sessionPropertyName)
	{
		this.sessionPropertyName = sessionPropertyName;
	}
	
	protected Object checkProperty(String propertyName, SessionHistory history)
	{
		return history.getProperty(propertyName);
	}
}
