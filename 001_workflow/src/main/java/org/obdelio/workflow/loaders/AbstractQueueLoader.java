/*
 * Helpers shared by the queue loaders: a test for whether a response value is excluded by the
 * loader configuration, and the choice of item type for a queueable.
 */
package org.obdelio.workflow.loaders;

import java.util.Iterator;

import org.obdelio.workflow.Loader;
import org.obdelio.workflow.LoaderConfig;
import org.obdelio.workflow.QueueFilter;
import org.obdelio.workflow.Queueable;

public abstract class AbstractQueueLoader extends Loader
{
	/**
	 * True only when the value exactly equals the value of some filter; a null config or no
	 * filters keeps every value. For example, with the filters "N/A" and "none", the value "none"
	 * is skipped.
	 */
	protected boolean filter(String responseValue, LoaderConfig config)
	{
		if (config != null && config.filterIterator() != null)
		{		
			Iterator <QueueFilter> itr = config.filterIterator();
			
			while(itr.hasNext())
			{
				QueueFilter filterValue = itr.next();
	
				if (responseValue.equals(filterValue.getValue()))
				{
					return true;
				}
			}
			
			return false;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Falls back to genericCategory when the queueable has no input property.
	 */
	protected String getItemType(Queueable tr)
	{
		String itemType = "genericCategory";
		
		if (tr.getInputProperty() != null)
		{
			itemType = tr.getInputProperty();
		}
		
		return itemType;
	}
}
