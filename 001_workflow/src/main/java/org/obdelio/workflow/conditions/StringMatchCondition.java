/*
 * Rule condition that is true when any recorded answer to a configured question matches a
 * configured string, ignoring case. checkCondition asks the SessionHistory for the answers to the
 * question id and group, honouring the inherited use-context flag. It then tests each answer
 * through compare until one matches.
 */
package org.obdelio.workflow.conditions;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.Answer;
import org.obdelio.workflow.RuleCondition;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.util.WorkFlowUtilities;

public class StringMatchCondition extends RuleCondition {
	protected Log logger = LogFactory.getLog(this.getClass().getName());
	private String questionId;
	private String questionGroup;
	private String value;
	
	public boolean checkCondition(Object param)
	{
		boolean result = false;
		
		if (logger.isDebugEnabled())
		{
			logger.debug("MatchCondition: Check condition: questionId = " + this.getQuestionId());
		}
		
		if (param instanceof SessionHistory)
		{
			SessionHistory sh = (SessionHistory)param;
			
			if (logger.isDebugEnabled())
			{
				logger.debug(this.getClass().getName() + ": using current context = " + isUseContext());
			}
			
			// The third argument is the inherited context flag; a null list gives false.
			List<Answer> responses = sh.getResponses(this.getQuestionId(), this.getQuestionGroup(), this.isUseContext());
			
			if (responses != null)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("Size response set " + responses.size());
				}
				
				
				// Stops at the first match, so for the answers "No" and "YES" with the value
				// "yes", the loop ends on the second answer with true.
				for (int i = 0; i < responses.size();i++)
				{
					result = compare(responses.get(i));
					
					if (result)
					{
						break;
					}
				}
				
				return result;
			}
			else
			{
				return result;
			}
		}
		else
		{
			throw new ClassCastException("Expecting SessionHistory Object.");
		}
	}
	
	/**
	 * Extracts the raw value through WorkFlowUtilities and compares it without regard to case. A
	 * null configured value never matches, and any answer value that is not a String, null
	 * included, throws ClassCastException.
	 */
	private boolean compare(Object response)
	{
		Object answerValue = WorkFlowUtilities.getAnswerValue(response);
		
		if (answerValue instanceof String)
		{	
			if (logger.isDebugEnabled())
			{
				logger.debug("StringMatchCondition: comparison value = [" + value + "]: response value = [" + answerValue + "]");
			}
			return ((String)answerValue).equalsIgnoreCase(value);
		}
		else
		{
			throw new ClassCastException("Expecting String Object.");
		}
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionGroup() {
		return questionGroup;
	}

	public void setQuestionGroup(String questionGroup) {
		this.questionGroup = questionGroup;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
