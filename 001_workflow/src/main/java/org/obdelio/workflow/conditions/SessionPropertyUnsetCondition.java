/*
 * Inverts the parent check, so it is true when the named session property looks up to null.
 */
package org.obdelio.workflow.conditions;

public class SessionPropertyUnsetCondition extends SessionPropertySetCondition {

	public boolean checkCondition(Object param)
	{
		return !super.checkCondition(param);
	}
}
