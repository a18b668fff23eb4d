/*
 * Queues one node for each question id in the response set, each named by the id and carrying no
 * value. Nodes go into the top stack wrapper when its type matches the item type, ignoring case;
 * otherwise they go into a new wrapper that is pushed after it is filled.
 */
package org.obdelio.workflow.loaders;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.LoaderConfig;
import org.obdelio.workflow.QueueNode;
import org.obdelio.workflow.QueueWrapper;
import org.obdelio.workflow.Queueable;
import org.obdelio.workflow.ResponseSet;
import org.obdelio.workflow.SessionHistory;

public class QuestionQueueLoader extends AbstractQueueLoader
{
	protected Log logger = LogFactory.getLog(this.getClass().getName());
	
	public void load(ResponseSet rs, SessionHistory sh, LoaderConfig config)
	{
		Collection<String> questionIds = rs.getQuestionIds();
		QueueWrapper sElement = null; 
		boolean stack = false;
		
		String itemType = config.getItemType();

		// The cast assumes that a stack element of matching type is a QueueWrapper.
		if (sh.isStackEmpty() == false && sh.peek().getElementType().equalsIgnoreCase(itemType))
		{
			sElement = (QueueWrapper)sh.peek();
		}
		else
		{
			sElement = new QueueWrapper(itemType);
			stack = true;
		}
		
		Iterator <String> it = questionIds.iterator();
		
		while (it.hasNext())
		{
			String id = it.next();
			QueueNode qn = new QueueNode(id, null);
			sElement.add(qn);
		}
		
		// A new wrapper is pushed even when the response set has no question ids, unlike in
		// ResponseQueueLoader.
		if (stack)
		{
			sh.stackElement(sElement);
		}
	}
	
	public void load(ResponseSet rs, SessionHistory sh, Queueable tr)
	{
		String itemType = getItemType(tr);
		
		LoaderConfig lc = new LoaderConfig(itemType);
		
		load(rs, sh, lc);
	}
}
