/*
 * Declares one operation that takes a collection of questions and the current WorkFlowWebContext
 * and returns nothing.
 */
package org.obdelio.workflow.survey.engine.model;

import java.util.Collection;

import org.obdelio.workflow.survey.engine.web.WorkFlowWebContext;

public interface ViewFilter {

	public void filter(Collection<Question> questions, WorkFlowWebContext context);
}
