package org.obdelio.workflow;

/**
 * Shared names for property file keys, the default bundle and scopes.
 */
public interface WorkFlowConstants {
    /** The name of the generic category properties file key */
    public static final String GEN_CATEGORY = "genericCategory";
    
    /** The name of the default properties file */
    public static final String PROP_FILE_NAME = "workflow";
    
    /** The session scope */  
    public static final String SESSION_SCOPE = "session";
    
    /** The flow scope */  
    public static final String FLOW_SCOPE = "flow";
}
