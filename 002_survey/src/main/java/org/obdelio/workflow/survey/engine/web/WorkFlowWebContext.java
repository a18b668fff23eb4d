/*
 * Extends the workflow context with the servlet context, a flag for database-backed resource
 * bundles, and creation of the workflow manager. initializeWorkFlow reads the
 * workflow.manager.singletons setting. In singleton mode the manager comes from
 * WorkFlowTypeRegistry under this context's workflow key. Otherwise a new instance of the key's
 * class is created reflectively and held on this context. The definition comes either from a
 * resource path or from the latest stored XML for the key's type, fetched through a Spring bean;
 * getWorkFlowManager returns the held instance or falls back to the registry.
 */
package org.obdelio.workflow.survey.engine.web;

import java.io.InputStream;

import javax.servlet.ServletContext;

import org.obdelio.workflow.WorkFlowConfig;
import org.obdelio.workflow.WorkFlowContext;
import org.obdelio.workflow.WorkFlowManager;
import org.obdelio.workflow.WorkFlowTypeRegistry;
import org.obdelio.workflow.exception.WorkFlowException;
import org.obdelio.workflow.survey.engine.service.XmlWorkflowDefinitionService;
import org.springframework.web.context.WebApplicationContext;

public class WorkFlowWebContext extends WorkFlowContext
{
    /**
     * Shared by all instances and loaded once, when the class is initialized.
     */
    protected static WorkFlowConfig workflowConfig = WorkFlowConfig.getInstance("workflow");

    protected ServletContext webContext;

    private Boolean resourceBundlesDatabaseBacked = false;

    /**
     * Holds the workflow manager once created when running with singletons disabled.
     */
    private WorkFlowManager workflowManager = null;

    public ServletContext getWebContext()
    {
        return webContext;
    }

    public void setWebContext(ServletContext webContext)
    {
        this.webContext = webContext;
    }

    public Boolean isResourceBundlesDatabaseBacked()
    {
        return resourceBundlesDatabaseBacked;
    }

    public void setResourceBundlesDatabaseBacked(Boolean resourceBundlesDatabaseBacked)
    {
        this.resourceBundlesDatabaseBacked = resourceBundlesDatabaseBacked;
    }

    /**
     * Returns the flag as the text true or false.
     */
    public String getResourceDatabaseBackedAsFlag()
    {
        return resourceBundlesDatabaseBacked.toString();
    }

    /**
     * Before initializeWorkFlow, or in singleton mode, the field is null and the registry lookup
     * by workflow key is used.
     */
    public WorkFlowManager getWorkFlowManager()
    {
        // In non-singleton mode the workflow manager created at initialization is held here.
        if (workflowManager != null)
        {
            return workflowManager;
        }
        return (WorkFlowManager)WorkFlowTypeRegistry.getInstance(getWorkFlowKey());
    }

    /**
     * Configures the workflow, either from a resource file or from the definition service.
     */
    public WorkFlowManager initializeWorkFlow(boolean xmlDefinitionFileResourceBased, String workflowDefinitionFile,
                                              WebApplicationContext springContext)
    {
        // Can only initialize the workflow once
        if (workflowManager != null)
        {
            throw new WorkFlowException ("Multiple calls made to initializeWorkFlow.  A workflow should only be initialized once.");
        }

        WorkFlowManager wfm = null;
        // Boolean.parseBoolean gives false for a missing property or any value other than true
        // (ignoring case), so non-singleton mode is the default.
        boolean isSingletonMode = Boolean.parseBoolean(workflowConfig.getProperty("workflow.manager.singletons"));
        if (isSingletonMode)
        {
            if (xmlDefinitionFileResourceBased)
            {
                // The file name gets a leading slash, e.g. survey.xml becomes /survey.xml.
                wfm = (WorkFlowManager)WorkFlowTypeRegistry.getInstance(getWorkFlowKey(), "/" + workflowDefinitionFile);
            }
            else
            {
                XmlWorkflowDefinitionService xmlWorkflowDefinitionService =
                        (XmlWorkflowDefinitionService)springContext.getBean("org.obdelio.xmlDefintionService");
                // The stream holds the latest stored definition for this workflow key's type.
                InputStream workflowDefinitionContent = xmlWorkflowDefinitionService.getXmlDefinitionLatestVersionAsStream(
                        getWorkFlowKey().getType());
                wfm = (WorkFlowManager)WorkFlowTypeRegistry.getInstance(getWorkFlowKey(), workflowDefinitionContent, null);
            }
        }
        else
        {
            try
            {
                if (xmlDefinitionFileResourceBased)
                {
                    // The key's class must have an accessible no-argument constructor and
                    // implement WorkFlowManager. Otherwise the catches below rethrow the failure
                    // as WorkFlowException.
                    wfm = (WorkFlowManager)Class.forName(getWorkFlowKey().getClassName()).newInstance();
                    wfm.init("/" + workflowDefinitionFile);
                }
                else
                {
                    XmlWorkflowDefinitionService xmlWorkflowDefinitionService =
                (XmlWorkflowDefinitionService)springContext.getBean("org.obdelio.xmlDefintionService");
                InputStream workflowDefinitionContent = xmlWorkflowDefinitionService.getXmlDefinitionLatestVersionAsStream(
                        getWorkFlowKey().getType());

                    wfm = (WorkFlowManager)Class.forName(getWorkFlowKey().getClassName()).newInstance();
                    wfm.init(getWorkFlowKey().getType(), workflowDefinitionContent);
                }
            }
            catch (ClassCastException cce)
            {
                throw new WorkFlowException("The defined workflow class does being instantiated does not implement WorkFlowManager", cce);
            }
            catch (ClassNotFoundException cnfe)
            {
                throw new WorkFlowException("The defined workflow class can not be found on the classpath", cnfe);
            }
            catch (InstantiationException ie)
            {
                throw new WorkFlowException("Can not instantiate the class "+getWorkFlowKey().getClassName(), ie);
            }
            catch (IllegalAccessException iae)
            {
                throw new WorkFlowException("The defined workflow class can not be accessed", iae);
            }
            if (!isSingletonMode)
            {
                // Keeping the instance makes later getWorkFlowManager calls return it and makes a
                // second initializeWorkFlow call throw.
                workflowManager = wfm;
            }

        }
        return wfm;
    }
}
