/*
 * Holds the fully qualified class name of the base workflow manager implementation.
 */
package org.obdelio.workflow.survey.engine.web;

public interface WebWorkFlowConstants
{
    public final static String BASE_WORKFLOW_MANAGER_CLASS = "org.obdelio.workflow.BaseWorkFlowManagerImpl";
}
