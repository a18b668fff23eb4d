/*
 * Creates and caches one WorkFlowManager per WorkFlowKey. It loads the key's class name
 * reflectively and initializes the manager from a file path, the implementation's default source,
 * or a definition stream. The two creating overloads share one static map under the class lock, so
 * a manager built by the stream variant is returned to a later file-based call with an equal key,
 * and the reverse. Because key equality is type-only and case-insensitive, keys "order"/A and
 * "ORDER"/B resolve to the same cached manager, whichever class created it first.
 */
package org.obdelio.workflow;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.exception.ConfigurationException;
import org.obdelio.workflow.exception.WorkFlowException;
import org.xml.sax.EntityResolver;

public class WorkFlowTypeRegistry
{

    public static WorkFlowTypeRegistry REGISTRY = new WorkFlowTypeRegistry();
    private static Log logger = LogFactory.getLog(WorkFlowTypeRegistry.class.getName());
    /**
     * Holds only managers whose init completed. A failed creation leaves no entry.
     */
    private static HashMap<WorkFlowKey, Object> map = new HashMap<WorkFlowKey, Object>();

    protected WorkFlowTypeRegistry()
    {
        super();
    }

    public static synchronized Object getInstance(WorkFlowKey key) throws WorkFlowException
    {
        // The empty path falls through to the no-argument init below.
        return getInstance(key, "", null);
    }

    public static synchronized Object getInstance(WorkFlowKey key, String xmlFile) throws WorkFlowException
    {
        return getInstance(key, xmlFile, null);
    }

    public static synchronized Object getInstance(WorkFlowKey key, String xmlFile, EntityResolver resolver) throws WorkFlowException
    {
        // This check comes before any lookup because the class name to load comes from the key.
        if (key == null)
        {
            throw new WorkFlowException("WorkFlowTypeRegistry configuration exception: Can not find defined workflow implementation");
        }
        Object workflowSingleton = null;
        if (map.containsKey(key))
        {
            // On a hit the xmlFile and resolver of this call are ignored, and the manager keeps
            // whatever it was first initialized with.
            workflowSingleton = map.get(key);
            if (workflowSingleton != null)
            {
                return workflowSingleton;
            }
        }

        // The class name of the key passed in matters only when no equal key is cached.
        String cName = key.getClassName();
        try
        {
            workflowSingleton = Class.forName(cName).newInstance();
            // A class that does not implement WorkFlowManager fails here with an unwrapped
            // ClassCastException.
            WorkFlowManager mgr = (WorkFlowManager) workflowSingleton;
            if (resolver != null)
            {
                mgr.setCustomEntityResolver(resolver);
            }

            // Null, empty or whitespace-only paths select init(). For example, "  " trims to ""
            // and takes the default branch.
            if (xmlFile != null && !xmlFile.trim().equals(""))
            {
                mgr.init(xmlFile);
            }
            else
            {
                mgr.init();
            }

            if (logger.isInfoEnabled())
            {
                logger.info("Instantiated a new singleton: " + cName);
            }
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new WorkFlowException("WorkFlowRegistry Fatal Error: Can not find class to instantiate " + cName, cnfe);
        }
        catch (InstantiationException ie)
        {
            throw new WorkFlowException("WorkFlowRegistry Fatal Error: Can not instantiate the class " + cName, ie);
        }
        catch (IllegalAccessException ia)
        {
            throw new WorkFlowException("WorkFlowRegistry Fatal Error: Can not access class " + cName, ia);
        }
        catch (ConfigurationException cfge)
        {
            throw new WorkFlowException("ModuleRegistry Fatal Error: Can not configure BaseWorkFlowManagerImpl " + cName, cfge);
        }

        map.put(key, workflowSingleton);
        return workflowSingleton;
    }

    /**
     * Follows the same caching rule as the file-based overload, but init receives the key's type
     * together with the stream. On a cache hit the stream is never read.
     */
    public static synchronized Object getInstance(WorkFlowKey key, InputStream workflowDefinitionStream, EntityResolver resolver) throws WorkFlowException
    {
        if (key == null)
        {
            throw new WorkFlowException("WorkFlowTypeRegistry configuration exception: Can not find defined workflow implementation");
        }
        Object workflowSingleton = null;
        if (map.containsKey(key))
        {
            workflowSingleton = map.get(key);
            if (workflowSingleton != null)
            {
                return workflowSingleton;
            }
        }

        String cName = key.getClassName();
        try
        {
            workflowSingleton = Class.forName(cName).newInstance();
            WorkFlowManager mgr = (WorkFlowManager) workflowSingleton;
            if (resolver != null)
            {
                mgr.setCustomEntityResolver(resolver);
            }

            mgr.init(key.getType(), workflowDefinitionStream);

            if (logger.isInfoEnabled())
            {
                logger.info("Instantiated a new singleton: " + cName);
            }
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new WorkFlowException("WorkFlowRegistry Fatal Error: Can not find class to instantiate " + cName, cnfe);
        }
        catch (InstantiationException ie)
        {
            throw new WorkFlowException("WorkFlowRegistry Fatal Error: Can not instantiate the class " + cName, ie);
        }
        catch (IllegalAccessException ia)
        {
            throw new WorkFlowException("WorkFlowRegistry Fatal Error: Can not access class " + cName, ia);
        }
        catch (ConfigurationException cfge)
        {
            throw new WorkFlowException("ModuleRegistry Fatal Error: Can not configure BaseWorkFlowManagerImpl " + cName, cfge);

        }

        // As in the file-based overload, the entry is written only after init returns normally.
        map.put(key, workflowSingleton);
        return workflowSingleton;
    }
}
