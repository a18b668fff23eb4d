package org.obdelio.workflow;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Read-only view of a properties bundle, cached per name for the life of the class loader.
 */
public class WorkFlowConfig implements WorkFlowConstants {

    private ResourceBundle bundle;

    /**
     * File-name and stream cache keys share this one map. A cache name equal to a bundle name
     * returns whichever was loaded first.
     */
    private static Map<String, WorkFlowConfig> configs = new HashMap<String, WorkFlowConfig>();
    
    private WorkFlowConfig(String fileName) {
        // Loads through the classpath with the default locale. A missing bundle throws
        // MissingResourceException, and nothing is cached.
        bundle = ResourceBundle.getBundle(fileName);
    }

    private WorkFlowConfig(InputStream stream) throws IOException {
        bundle = new PropertyResourceBundle(stream);
    }
    
    /**
     * Uses the given properties file to create/retrieve a config object.
     * 
     * @param fileName The properties file name.
     * @return WorkFlowConfig The workflow configuration object.
     */
    public static synchronized WorkFlowConfig getInstance(String fileName) {
        WorkFlowConfig config = configs.get(fileName);
        if (config == null) {
            config = new WorkFlowConfig(fileName);    
            configs.put(fileName, config);
        } 
        
        return config;
    }
    
    /**
     * Looks for the "workflow" resource bundle within the classpath.
     * 
     * @return The workflow configuration object.
     */
    public static synchronized WorkFlowConfig getInstance() {
        // Same name as PROP_FILE_NAME, so both reach one cached instance.
        return getInstance("workflow");
    }

    /**
     * Creates/retrieves a workflow configuration object, from the input
     * stream, with the given cacheName.
     * 
     * @param cacheName The key the configuration is cached under.
     * @param stream The properties stream.
     * @return The workflow configuration object.
     * @throws IOException
     */
    public static synchronized WorkFlowConfig getInstance(String cacheName, InputStream stream) throws IOException {
        // Once the name is cached, the stream is neither read nor closed here. The caller still
        // owns it.
        WorkFlowConfig config = configs.get(cacheName);
        if (config == null) {
            config = new WorkFlowConfig(stream);    
            configs.put(cacheName, config);
        } 
        
        return config;
    }
    
    public String getProperty(String name) {
        try{
            return bundle.getString(name);        
        }catch (MissingResourceException mre){
            return null;
        }
    }
}
