/*
 * Runs a sample flow from the console. It builds a BaseWorkFlowManagerImpl from
 * "/workflow-test.xml", starts it with a fresh context, then advances six times and prints each
 * returned view name.
 */
package org.obdelio.workflow;

import org.obdelio.workflow.exception.ConfigurationException;

public class WorkFlowTestExecutor
{
    public static void main(String[] args)
    {

        WorkFlowManager wfm = null;
        try
        {
            wfm = new BaseWorkFlowManagerImpl();
            // A configuration failure prints its message and returns before any flow step runs.
            wfm.init("/workflow-test.xml");
        }
        catch (ConfigurationException cfe)
        {
            System.out.println("Error initiating workflow " + cfe.getMessage());
            return;
        }

        WorkFlowContext wfc = new WorkFlowContext();

        try
        {
            System.out.println("START==> " + wfm.start(wfc).getViewName() + "\n");
            ResponseSet rs = new ResponseSet();
            // The same empty ResponseSet is reused for every step, and the shared context carries
            // the current position between calls.
            System.out.println("FIRST VIEW==> " + wfm.getNextMapping(rs, wfc).getViewName() + "\n");

            System.out.print("SECOND VIEW==> " + wfm.getNextMapping(rs, wfc).getViewName() + "\n");
            System.out.print("THIRD VIEW==> " + wfm.getNextMapping(rs, wfc).getViewName() + "\n");

            System.out.print("FOURTH VIEW==> " + wfm.getNextMapping(rs, wfc).getViewName() + "\n");
            System.out.print("FIFTH VIEW==> " + wfm.getNextMapping(rs, wfc).getViewName() + "\n");

            System.out.print("SIXTH VIEW==> " + wfm.getNextMapping(rs, wfc).getViewName() + "\n");
        }
        catch (Exception e)
        {
            // Any failure, including a null mapping at some step, skips the remaining steps and
            // prints only the exception's string form.
            System.err.println(e);
        }
    }
}
