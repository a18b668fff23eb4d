/*
 * Queues a single node, built from the config's item type and node value, onto the session's
 * stack. If the top stack element already has that type, ignoring case, the node joins it.
 * Otherwise a new wrapper is created and pushed, so consecutive loads of one type share one
 * wrapper.
 */
package org.obdelio.workflow.loaders;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.LoaderConfig;
import org.obdelio.workflow.QueueNode;
import org.obdelio.workflow.QueueWrapper;
import org.obdelio.workflow.Queueable;
import org.obdelio.workflow.ResponseSet;
import org.obdelio.workflow.SessionHistory;

public class CategoryQueueLoader extends AbstractQueueLoader {
	protected Log logger = LogFactory.getLog(this.getClass().getName());
	
	public void load(ResponseSet rs, SessionHistory sh, LoaderConfig config)
	{
		QueueWrapper sElement = null; 
		boolean stack = false;
		
		String itemType = config.getItemType();
		QueueNode qn = new QueueNode(itemType, config.getNodeValue());
		
		if (sh.isStackEmpty() == false && sh.peek().getElementType().equalsIgnoreCase(itemType))
		{
			sElement = (QueueWrapper)sh.peek();
			sElement.add(qn);
		}
		else
		{
			sElement = new QueueWrapper(itemType);
			sElement.add(qn);
			stack = true;
		}
		
		if (stack)
		{
			sh.stackElement(sElement);
		}
	}

	public void load(ResponseSet rs, SessionHistory sh, Queueable tr)
	{
		String itemType = getItemType(tr);
		
		// Only the item type and the node value are read from this config by the other load
		// method; the queueable's input value becomes the node value.
		LoaderConfig lc = new LoaderConfig(itemType, null, tr.getInputValue(), tr.getFilters());
		load(rs, sh, lc);
	}
}
