package org.obdelio.workflow.survey.engine.gui.taglib;

/**
 * Symbolic constants to get and declare common GUI (Presentation Layer) objects and values throughout the web application.
 */
public class PresentationConstants {

    /** indicates a page navigation error condition */
    public static final String ERROR_FORWARD = "error";  

    /**
     * These values are lookup keys; a page or attribute written with the literal string must
     * change along with the constant.
     */
    public static final String SURVEY_ID = "survey_id";

    public static final String FLOW_PATH = "flow_path";

    public static final String PAGE = "page";

    /** Logical groupings of related surveyQuestions or <tables> */
    public static final String QUESTION_GROUP = "question_group";

    /** <b>formName</b> (Logical groupings of related surveyQuestions in a <table> */
    public static final String QUESTION_GROUP_ID = "formName";

    public static final String STATE = "state";    

    public static final String START_WORKFLOW_INDICATOR = "start_workflow";

    /**
     * The value is "start_date_key", not the constant's name, so a string lookup must use that
     * value.
     */
    public static final String SURVEY_START_KEY = "start_date_key";

    /** the logical grouping of answers(surveyQuestion + userResponseSet) for a <table> */
    public static final String CURRENT_DATA_GROUP = "current_data_group";

    /**
     * Key styles are mixed (snake_case here, camelCase in others), so copy values from these
     * constants rather than retyping them.
     */
    public static final String WORKFLOW_CONTEXT = "flowContext";

    public static final String WORKFLOW_FILE_RESOURCE = "fileResource";

    public static final String WORKFLOW_RESOURCES_DB_BASED = "dbResourceBundles";

    public static final String WORKFLOW_DEFINITION_FILE = "workflowDefinitionFile";

    /** key label for flow context */
    public static final String WORKFLOW_KEY_LABEL = "workflowKeyLabel";

    /** the view name when a workflow ends */
    public static final String WORKFLOW_END_VIEW = "obdelioWorkflowEndView";
    
    /** The user name */
    public static final String USER_NAME = "user_name";
    
    /** The param to detect if snapshot history is desired. */
    public static final String SAVE_SESSION_HISTORY_PARAM = "saveSnapshots";
    
    /** Key of the xml document used to render pages through XSLT transformation */
    public static final String SURVEY_PAGE_XML_DATA = "surveyXml";
    
    /** Use this key to set the value of the back navigation allowed property. Values for this key should be either true or false. */
    public static final String IS_BACK_NAV_ALLOWED = "isBackNavAllowed";
    
    /** Use this key to determine the direction of navigation */
    public static final String IS_FORWARD = "isForward";
    
    /** Use this key to provide a Properties object containing user preferences, such as a selected locale */
    public static final String USER_PREFERENCES = "userPreferences";

    /**
     * Fallback bundle SurveySummaryTag uses when no bundle attribute is given and the survey has
     * no bundle name or its named bundle is not found.
     */
    public static final String DEFAULT_RESOURCE_BUNDLE_NAME = "OBDELIO-DEFAULT";
}
