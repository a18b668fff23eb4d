/*
 * Drives a JSF survey through a workflow engine and keeps each user's state in the HTTP session.
 * initializeWorkflow reads the launch parameters and creates or reuses a survey record. It then
 * builds a WorkFlowWebContext and stores it under "flowContext", next to "user_name", "survey_id"
 * and "isForward"; the other methods read these attributes back, so it has to run first in a
 * session. processContinuation turns submitted answers into the next view and can persist the
 * history, while processResetState moves the workflow onto a state and calls buildSurveyPage.
 * buildSurveyPage puts the page's questions and saved answers into request attributes for
 * rendering.
 */
package org.obdelio.workflow.survey.engine.web.jsf;

import java.sql.SQLException;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.obdelio.workflow.ResponseSet;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.ViewMapping;
import org.obdelio.workflow.WorkFlowContext;
import org.obdelio.workflow.WorkFlowKey;
import org.obdelio.workflow.WorkFlowManager;
import org.obdelio.workflow.exception.WorkFlowException;
import org.obdelio.workflow.survey.engine.exception.SurveyEngineException;
import org.obdelio.workflow.survey.engine.model.GroupAnswers;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionGroup;
import org.obdelio.workflow.survey.engine.model.Survey;
import org.obdelio.workflow.survey.engine.service.QuestionManager;
import org.obdelio.workflow.survey.engine.service.ResponseManager;
import org.obdelio.workflow.survey.engine.service.SurveyPersistenceManager;
import org.obdelio.workflow.survey.engine.web.RequestParameterMap;
import org.obdelio.workflow.survey.engine.web.SurveyXmlBuilder;
import org.obdelio.workflow.survey.engine.web.WorkFlowWebContext;
import org.obdelio.workflow.survey.util.HttpRequestUtilities;
import org.obdelio.workflow.survey.util.ViewControllerHelper;
import org.springframework.web.context.WebApplicationContext;

/**
 * Has no instance fields; every method works only on the request, the session and the Spring
 * context it is given.
 */
public class GenericWorkFlowHandler {
       
    private final static Logger LOGGER = Logger.getLogger(GenericWorkFlowHandler.class);
    
    /**
     * Looks up the persistence bean by its Spring name and asks it for a new survey record; the id
     * it returns becomes the session's survey_id.
     */
    protected Long createSurveyRecord(String userId, String resourceBundleName, WebApplicationContext springContext) throws SQLException {
           
            final SurveyPersistenceManager surveyManager = (SurveyPersistenceManager) springContext.getBean("org.obdelio.surveyPersistenceManager");
            return surveyManager.createSurvey(userId, resourceBundleName);
        
    }
            
    /**
     * Starts a survey session from request parameters and returns the page and state to forward
     * to. user_name and workflowKeyLabel are required, and so is workflowDefinitionFile unless
     * fileResource is "false". survey_id reuses an existing record, otherwise a new one is
     * created; workflowImpl, state, saveSnapshots and dbResourceBundles are optional.
     */
    protected RequestParameterMap initializeWorkflow(HttpServletRequest request, HttpSession session, WebApplicationContext springContext) throws Exception {
        
        //Set the user identity in the session
        final String userName = request.getParameter("user_name");
        
        // The user name is checked before any session attribute is written, so a rejected request
        // leaves the session unchanged.
        if (HttpRequestUtilities.checkIfParamIsEmpty(userName)) {
            throw new SurveyEngineException("Error initiating survey within obdelio survey engine. [user_name] parameter is not present.");
        }
        
        session.setAttribute("user_name", userName);            
        
        final String workflowKeyLabel = request.getParameter("workflowKeyLabel");
            
        // Besides naming the workflow key, the label is what createSurveyRecord receives as the
        // resource bundle name when no survey_id is passed.
        if(workflowKeyLabel == null) {
            LOGGER.error("Workflow key label not defined.");
            throw new WorkFlowException("Workflow key for this flow is missing");
        }
        
        Long surveyId = null;
             
        String passedRequestParameterSurveyId = request.getParameter("survey_id");
        
        // A survey_id that is not a number makes the Long constructor throw NumberFormatException,
        // which leaves this method after user_name has already been stored.
        if (!HttpRequestUtilities.checkIfParamIsEmpty(passedRequestParameterSurveyId)) {
            //use the survey id passed in the request
            surveyId = new Long(passedRequestParameterSurveyId);
        
        } else {
            //create a new survey record
            surveyId = createSurveyRecord(userName, workflowKeyLabel, springContext);
                
        }
               
        //set the survey id in the session
        session.setAttribute("survey_id", surveyId);
                
        String workflowImpl = request.getParameter("workflowImpl");
                
        // Only a missing parameter falls back to the base manager class; the class name is carried
        // in the WorkFlowKey built below.
        if (workflowImpl == null) {
            workflowImpl = "org.obdelio.workflow.BaseWorkFlowManagerImpl";
        }
              
        // File-based definitions are the default. Only the exact string "false" switches this off,
        // and then workflowDefinitionFile may be absent.
        boolean fileResourceBased = true;
              
        final String fileResource = request.getParameter("fileResource");
        if ("false".equals(fileResource)) {
            fileResourceBased = false;
        }
                         
        final String workflowDefinitionFile = request.getParameter("workflowDefinitionFile");
             
        if (workflowDefinitionFile == null && fileResourceBased) {
            LOGGER.error("Workflow definition file not defined.");
            throw new WorkFlowException("Workflow file not defined for this flow");
        }
                
        String startState = request.getParameter("state");
                
        /*BEGIN CREATE WORKFLOW KEY*/
        WorkFlowKey wfKey = new WorkFlowKey(workflowKeyLabel, workflowImpl);
                
        WorkFlowWebContext workflowWebContext = new WorkFlowWebContext();
        workflowWebContext.setWorkFlowKey(wfKey);
                                                
        // The context already holds the key when the manager is created here. wfm is then used to
        // set the start state and to start the flow.
        WorkFlowManager wfm = workflowWebContext.initializeWorkFlow(fileResourceBased, workflowDefinitionFile, springContext);
               
        SessionHistory sesHistory = null;
                
        workflowWebContext.setWebContext(session.getServletContext());
                
        String saveSnapshots = request.getParameter("saveSnapshots");
                 
        // Only a case-insensitive "true" turns snapshots on; processResetState checks this flag
        // before it replaces the history with a page's stored snapshot.
        if (!HttpRequestUtilities.checkIfParamIsEmpty(saveSnapshots) && saveSnapshots.equalsIgnoreCase("true")) {
            LOGGER.info("SAVE WORKFLOW SNAPSHOTS MODE IS = [ ON ]");
            workflowWebContext.setWorkFlowHistorySnapshot(true);
        }
                
        //copy the user name and survey id from the session into the workflow history
        sesHistory = workflowWebContext.getHistory();
        // Depends on user_name and survey_id having been put in the session earlier in this
        // method, so the workflow history carries the user and the survey id.
        populateSessionHistory(session, sesHistory);
                 
        // When a state parameter is given, the flow is placed on that state before the view is
        // chosen below.
        if (startState != null) {
            wfm.setStartState(startState, true, workflowWebContext);
        }
                
        String viewName = null;
                
        //Use an already active view if there is one, otherwise start the workflow
        if (workflowWebContext.getActiveView() != null) {
            viewName = workflowWebContext.getActiveView();
        } else {
            // With no active view, starting the workflow gives the first view mapping.
            ViewMapping view = wfm.start(workflowWebContext);
            viewName = view.getViewName();
        }
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Forwarded to view mapping [ " + viewName + " ]");
        }
                
        // By default, is the obdelio workflow engine set to use XML for i18n or the database?
        String workflowResourceBundlesDbBacked = ResourceBundle.getBundle("ObdelioWorkflowSurveyResources").getString("workflow.resource.bundles.db.backed");
            
        // Was it passed in the request?
        String paramWorkflowResourcesDbBased = request.getParameter("dbResourceBundles");
            
        // A non-empty dbResourceBundles parameter overrides the default read from the
        // ObdelioWorkflowSurveyResources bundle. For example, a default of "true" together with
        // dbResourceBundles=false leaves the flag unset.
        if (!HttpRequestUtilities.checkIfParamIsEmpty(paramWorkflowResourcesDbBased)) {
             workflowResourceBundlesDbBacked = paramWorkflowResourcesDbBased;
        }
                
        // Only the exact string "true" sets the flag; any other value leaves the context as it
        // was.
        if(workflowResourceBundlesDbBacked.equals("true")) {
            workflowWebContext.setResourceBundlesDatabaseBacked(new Boolean(true));
        }
                
        //Even forwards are active workflow paths and need to be stored in the session
        session.setAttribute("flowContext", workflowWebContext);
                
        // Callers navigate with these two entries; the map-based processResetState reads the same
        // "page" and "state" keys.
        RequestParameterMap requestParameterMap = new RequestParameterMap();
        requestParameterMap.addParameter("page", viewName);
        requestParameterMap.addParameter("state", workflowWebContext.getActiveState().getName());
        
        // Marks the navigation that follows as a forward move, the same marker processContinuation
        // sets after a transition.
        session.setAttribute("isForward", "true");
                
        return requestParameterMap;
       
    }
        
    //Resets the workflow to the requested state and rebuilds the survey page.
    protected void processResetState(String page, Long surveyId, HttpServletRequest request, HttpSession session, WebApplicationContext springContext, boolean isForward) throws Exception {
             
        // Reads the context that initializeWorkflow stored, so this only works in a session where
        // the workflow was started.
        WorkFlowWebContext flowContext = (WorkFlowWebContext) session.getAttribute("flowContext");
        WorkFlowManager wfm = flowContext.getWorkFlowManager();
             
        // if the request is a forward, the current session history is already the correct one.
        // otherwise the stored snapshot for the page, if any, replaces the history.
        if (!isForward && flowContext.isWorkFlowHistorySnapshots()) {
            SessionHistory sessionHistorySnapshot = flowContext.getSnapshotFromStore(page);
            if (sessionHistorySnapshot != null) {
                flowContext.setHistory(sessionHistorySnapshot);
            }
        }
               
        // Unlike the map-based overload, the target state comes from the request's state
        // parameter, while the page comes from the argument.
        wfm.setStartState(request.getParameter("state"), false, flowContext);
                        
        buildSurveyPage(page, surveyId, request, session, springContext, isForward);
    }
        
    /**
     * Works like the other overload, but both page and state come from the map, such as the one
     * initializeWorkflow or processContinuation returned.
     */
    protected void processResetState(RequestParameterMap parameterMap, Long surveyId, HttpServletRequest request, HttpSession session, WebApplicationContext springContext, boolean isForward) throws Exception {
             
        WorkFlowWebContext flowContext = (WorkFlowWebContext) session.getAttribute("flowContext");
        WorkFlowManager wfm = flowContext.getWorkFlowManager();
             
        String page = parameterMap.getParameterMap().get("page");
                
        // if the request is a forward, the current session history is already the correct one.
        // otherwise the stored snapshot for the page, if any, replaces the history.
        if (!isForward && flowContext.isWorkFlowHistorySnapshots()) {
            SessionHistory sessionHistorySnapshot = flowContext.getSnapshotFromStore(page);
            if (sessionHistorySnapshot != null) {
                flowContext.setHistory(sessionHistorySnapshot);
            }
        }
                
                
        wfm.setStartState(parameterMap.getParameterMap().get("state"), false, flowContext);
                        
        buildSurveyPage(page, surveyId, request, session, springContext, isForward);
    }
        
        
    //Takes the answers for the current question group and moves the workflow to the next view.
    protected RequestParameterMap processContinuation(Long surveyId, HttpServletRequest request, HttpSession session, WebApplicationContext springContext) throws Exception {
    
        // Stays empty when the session has no question group, so the caller then gets a map with
        // neither page nor state.
        RequestParameterMap requestParameterMap = new RequestParameterMap();
            
        ResponseManager responseManager = (ResponseManager) springContext.getBean("org.obdelio.responseManager");
            
        // buildSurveyPage stores this group for the page last shown; getAnswers reads the
        // submitted answers against it.
        QuestionGroup group = (QuestionGroup) session.getAttribute("question_group");
             
        if (group != null) {  
            ResponseSet answers = responseManager.getAnswers(group, request);
            WorkFlowWebContext flowContext = (WorkFlowWebContext) session.getAttribute("flowContext");
            WorkFlowManager wfm = flowContext.getWorkFlowManager();
               
            SessionHistory workflowSessionHistory = flowContext.getHistory();
            // The group id is saved as formName in the history before the transition, so both
            // getNextMapping and the auto-persist see it.
            workflowSessionHistory.setProperty("formName", ((QuestionGroup) session.getAttribute("question_group")).getGroupId());
               
            ViewMapping vMap = wfm.getNextMapping(answers, flowContext);
               
            // Persisting runs after the transition is computed and before the null check. With
            // auto-persist on, the history is therefore saved even when no transition matches and
            // the method then throws.
            if (flowContext.isAutoPersist()) {
                autoPersistSurveyPage(surveyId, flowContext, springContext);
            }
             
            if (vMap == null) {
                throw new SurveyEngineException("A fatal error occured: could not determine logical transition.  Please check the defined transitions for the workflow.");
            }
             
            // A null client id queues the message as a global one for the next rendered view.
            FacesContext facesContext = FacesContext.getCurrentInstance();
            FacesMessage facesMessage = new FacesMessage("Confirmed your responses.");
            facesContext.addMessage(null, facesMessage);
                    
            requestParameterMap.addParameter("page", vMap.getViewName());
            // The active state is read after getNextMapping has run, so its name belongs to the
            // state reached by this transition.
            requestParameterMap.addParameter("state", flowContext.getActiveState().getName());
                                       
            session.setAttribute("isForward", "true");
                    
        }
           
        return requestParameterMap;
        
    }
        
    /**
     * The survey id is cast straight to Long, which matches the Long that initializeWorkflow
     * stores under survey_id.
     */
    protected void populateSessionHistory(HttpSession session, SessionHistory sessionHistory) throws NumberFormatException  {
  
        final String userName = (String)session.getAttribute("user_name");
        sessionHistory.setProperty("user_name", userName);
        sessionHistory.setSurveyId((Long)session.getAttribute("survey_id"));
            
    }
        
    /**
     * Rebuilds the request data for page: its questions, filtered by the active state's view
     * filter class if there is one, plus any saved answers. A forward move reads the answers
     * stored for the survey record, a back move reads them from the page's history snapshot, and
     * no answers are loaded without a survey record id.
     */
    protected void buildSurveyPage(String page, Long surveyRecordId, HttpServletRequest request, HttpSession session, WebApplicationContext springContext, boolean isForward) throws SurveyEngineException {
            
        //TODO replace hard-coded spring based lookup with abstract delegate call
        final QuestionManager questionManager = (QuestionManager) springContext.getBean("org.obdelio.questionManager");
        final ResponseManager responseManager = (ResponseManager) springContext.getBean("org.obdelio.responseManager");
                
        final WorkFlowWebContext workFlowContext = (WorkFlowWebContext) session.getAttribute("flowContext");
       
        // The page name also serves as the question group id, both here and for the QuestionGroup
        // built below.
        final Collection<Question> questions = questionManager.getQuestionsByGroup(page);
        
        if (workFlowContext.getActiveState().getViewFilterClassname() != null) {
            ViewControllerHelper.applyFilter(questions, workFlowContext, workFlowContext.getActiveState().getViewFilterClassname());
        } else {
            LOGGER.info("No view filter specified for active view [ " + workFlowContext.getActiveView() + " ]");
        }
        
        QuestionGroup group = new QuestionGroup(page);
        group.addAll(questions);
        
        GroupAnswers groupAnswers = null;
        
        if (surveyRecordId != null) {
            if (isForward) {
                groupAnswers = responseManager.getResponsesForPageGroup(page, surveyRecordId);   
            } else {
                //back navigation
                SessionHistory sessionHistory = workFlowContext.getSnapshotFromStore(page);
                groupAnswers = responseManager.getResponsesForPageGroup(page, sessionHistory);
            }
        }
        
        if (questions != null) {
            // The group goes into the session so processContinuation can read the next submission;
            // the XML, the back-navigation flag and the form name are request attributes for this
            // render only.
            session.setAttribute("question_group", group);
            // ObdelioSurveyPageRenderer turns this XML into HTML when a page passes it as the
            // component's surveyXml attribute.
            request.setAttribute("surveyXml", SurveyXmlBuilder.buildSurveyXml(page, questions, groupAnswers));
            request.setAttribute("isBackNavAllowed", workFlowContext.isBackNavAllowedForActiveView());
            request.setAttribute("formName", group.getGroupId());
        }   
     
    }
        
    /**
     * Saves the current workflow history against the survey id; surveyId has to be non-null
     * because it is unboxed for the Survey constructor.
     */
    protected void autoPersistSurveyPage(Long surveyId, WorkFlowContext workflowContext, WebApplicationContext springContext) throws SQLException {
    
        final SurveyPersistenceManager persistenceService = (SurveyPersistenceManager) springContext.getBean("org.obdelio.surveyPersistenceManager");
        persistenceService.persistSurvey(new Survey(surveyId.longValue()), workflowContext.getHistory());
        
    }
}
