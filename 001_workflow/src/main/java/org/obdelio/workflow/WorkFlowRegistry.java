/*
 * Creates and caches one WorkFlowManager per implementation class name. It instantiates the class
 * reflectively and runs its no-argument init before storing it. All access goes through
 * synchronized static methods over a static map, so concurrent callers asking for the same class
 * name share one instance.
 */
package org.obdelio.workflow;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.exception.ConfigurationException;
import org.obdelio.workflow.exception.WorkFlowException;
import org.xml.sax.EntityResolver;

public class WorkFlowRegistry
{

    public static WorkFlowRegistry REGISTRY = new WorkFlowRegistry();
    private static Log logger = LogFactory.getLog(WorkFlowRegistry.class.getName());
    /**
     * Maps class name to initialized manager and is shared by every caller.
     */
    private static HashMap<String, Object> map = new HashMap<String, Object>();

    protected WorkFlowRegistry()
    {
        super();
    }

    public static synchronized Object getInstance(String classname) throws WorkFlowException
    {
        return getInstance(classname, null);
    }

    public static synchronized Object getInstance(String classname, EntityResolver resolver) throws WorkFlowException
    {
        // On a cache hit the stored manager is returned and the resolver passed on this call is
        // ignored.
        Object workflowSingleton = map.get(classname);
        if (workflowSingleton != null)
        {
            return workflowSingleton;
        }

        try
        {
            workflowSingleton = Class.forName(classname).newInstance();
            // A class that does not implement WorkFlowManager throws ClassCastException here. That
            // type is not among the caught ones, so it is not wrapped in WorkFlowException.
            WorkFlowManager mgr = (WorkFlowManager) workflowSingleton;
            if (resolver != null)
            {
                // The resolver is set before init so that it is already in place when init runs.
                mgr.setCustomEntityResolver(resolver);
            }

            mgr.init();
            if (logger.isInfoEnabled())
            {
                logger.info("Instantiated a new singleton: " + classname);
            }
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new WorkFlowException("WorkFlowRegistry Fatal Error: Can not find class to instantiate " + classname, cnfe);
        }
        catch (InstantiationException ie)
        {
            throw new WorkFlowException("WorkFlowRegistry Fatal Error: Can not instantiate the class " + classname, ie);
        }
        catch (IllegalAccessException ia)
        {
            throw new WorkFlowException("WorkFlowRegistry Fatal Error: Can not access class " + classname, ia);
        }
        catch (ConfigurationException cfge)
        {
            throw new WorkFlowException("ModuleRegistry Fatal Error: Can not configure BaseWorkFlowManagerImpl " + classname, cfge);
        }

        // The manager is stored only after init succeeds, so a failing class is not cached and the
        // next call tries to create it again.
        map.put(classname, workflowSingleton);
        return workflowSingleton;
    }

}
