/*
 * Turns response values into queue nodes of the configured item type on the session's stack,
 * skipping any value that matches a configured filter. The values come either from a ResponseSet,
 * for one configured question or for every question, or from a list of Answer objects. Like the
 * other loaders, it appends to the top wrapper when its type matches and otherwise builds a new
 * wrapper, which is pushed only if it received at least one node.
 */
package org.obdelio.workflow.loaders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.Answer;
import org.obdelio.workflow.LoaderConfig;
import org.obdelio.workflow.QueueNode;
import org.obdelio.workflow.QueueWrapper;
import org.obdelio.workflow.Queueable;
import org.obdelio.workflow.ResponseSet;
import org.obdelio.workflow.SessionHistory;

public class ResponseQueueLoader extends AbstractQueueLoader
{
	protected Log logger = LogFactory.getLog(this.getClass().getName());
	
	public void load(ResponseSet rs, SessionHistory sh, LoaderConfig config)
	{
		Collection<String> questionIds = null;

		// With no question id configured, every question in the response set is read.
		if (config.getQuestionId() == null)
		{
			questionIds = rs.getQuestionIds();
		}
		else
		{
			questionIds = new ArrayList<String>();
			questionIds.add(config.getQuestionId());
		}
		
		QueueWrapper sElement = null; 
		boolean stack = false;
		
		String itemType = config.getItemType();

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
			Collection<Object> responses = rs.getResponses(id);
			Iterator<Object>itr = responses.iterator();

			while (itr.hasNext())
			{
				// Each stored response must be a String, or a ClassCastException is thrown.
				String responseValue = (String)itr.next();
				
				if (filter(responseValue,config))
				{
					continue;
				}
				else
				{
					QueueNode qn = new QueueNode(itemType, responseValue);
	
					if (logger.isDebugEnabled())
					{
						logger.debug("QueueByResponse: ItemType = [" + itemType + "]");
					}
					
					sElement.add(qn);
				}
			}
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("QueueSize = [" + sElement.queueSize() + "]");
		}
		
		logger.debug("QueueName = [" + sElement.getElementType() + "]");
		
		// Example: the responses "a" and "skip", with the filter "skip" and no matching top
		// wrapper, give a new wrapper holding one node, which is pushed. If every value is
		// filtered out, the empty wrapper is dropped.
		if (stack && sElement.queueSize() > 0)
		{
			sh.stackElement(sElement);
		}
	}

	public void load(ResponseSet rs, SessionHistory sh, Queueable tr)
	{
		String itemType = getItemType(tr);
		// The queueable's question id narrows loading to that one question; null means all
		// questions.
		LoaderConfig lc = new LoaderConfig(itemType, tr.getQueueQuestionId(), null, tr.getFilters());
		load(rs,sh,lc);
	}
	
	/**
	 * Answer values are turned into text with toString, so values that are not Strings are
	 * compared and queued in their string form.
	 */
	public void load(List<Answer> responses, SessionHistory sh, LoaderConfig config)
	{
		QueueWrapper sElement = null; 
		boolean stack = false;
		
		String itemType = config.getItemType();

		if (sh.isStackEmpty() == false && sh.peek().getElementType().equalsIgnoreCase(itemType))
		{
			sElement = (QueueWrapper)sh.peek();
		}
		else
		{
			sElement = new QueueWrapper(itemType);
			stack = true;
		}
		
		Iterator <Answer> itr = responses.iterator();

		while (itr.hasNext())
		{
			Answer an = itr.next();
			String responseValue = an.getValue().toString();
			
			if (filter(responseValue,config))
			{
				continue;
			}
			else
			{
				QueueNode qn = new QueueNode(itemType, responseValue);

				if (logger.isDebugEnabled())
				{
					logger.debug("QueueByResponse: ItemType = [" + itemType + "]");
				}
				
				sElement.add(qn);
			}
		}
		
		if (stack && sElement.queueSize() > 0)
		{
			sh.stackElement(sElement);
		}
	}
}
