/*
 * Backs the survey pages as a request-scoped JSF bean whose navigation state lives in the HTTP
 * session: the workflow context, the survey id and a stack of pages already left. start opens a
 * survey on the initial request and seeds an empty stack. next records the page and state being
 * left, asks the workflow for the next page, and pushes that record only once a page comes back.
 * back pops the last record and restores it. Every action returns null, keeping the same view,
 * except next when it reaches the end view.
 */
package org.obdelio.workflow.survey.engine.web.jsf;

import java.util.LinkedList;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.engine.gui.taglib.PresentationConstants;
import org.obdelio.workflow.survey.engine.web.RequestParameterMap;
import org.obdelio.workflow.survey.engine.web.WorkFlowWebContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The managed bean of the survey pages: turns the start link, Next and Back into the calls of
 * GenericWorkFlowHandler.
 */
@ManagedBean(name = "surveyHandler")
@RequestScoped
public class SurveyWorkFlowHandler extends GenericWorkFlowHandler {

    private final static Logger LOGGER = Logger.getLogger(SurveyWorkFlowHandler.class);

    /**
     * Starts the survey of the start link and builds its first page. Runs on the first request
     * of a page only; an error is shown as a faces message.
     */
    public String start() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // A postback is a form submitted from the page and is handled by next or back, so the
        // survey is started only on the initial request.
        if (facesContext.isPostback()) {
            return null;
        }
        try {
            // The next line reads the workflow context from the session, so it must be there once
            // initializeWorkflow returns.
            RequestParameterMap parameterMap = initializeWorkflow(getRequest(), getSession(), getSpringContext());
            getFlowContext().setAutoPersist(true);
            // A new empty stack on every start, so Back never leads into an earlier survey.
            getSession().setAttribute(PresentationConstants.FLOW_PATH, new LinkedList<RequestParameterMap>());
            processResetState(parameterMap, getSurveyId(), getRequest(), getSession(), getSpringContext(), true);
        } catch (Exception e) {
            LOGGER.error("The survey could not be started.", e);
            // A null client id makes this a global message showing the error's own text.
            facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null));
        }
        return null;
    }

    /**
     * Takes the answers of the page and shows the next page, or the end view with every answer
     * of the survey stored.
     */
    public String next() throws Exception {
        WorkFlowWebContext flowContext = getFlowContext();
        // The record is taken before processContinuation, because it has to describe the page
        // being left.
        RequestParameterMap current = new RequestParameterMap();
        current.addParameter(PresentationConstants.PAGE, flowContext.getActiveView());
        current.addParameter(PresentationConstants.STATE, flowContext.getActiveState().getName());

        RequestParameterMap parameterMap = processContinuation(getSurveyId(), getRequest(), getSession(), getSpringContext());
        String page = parameterMap.getParameterMap().get(PresentationConstants.PAGE);
        // With no page to show, nothing is pushed and the same page is shown again.
        if (page == null) {
            return null;
        }
        // Pushed only once a next page is known, so the stack holds just the pages successfully
        // left.
        getFlowPath().push(current);
        if (PresentationConstants.WORKFLOW_END_VIEW.equals(page)) {
            // The end view goes back as a navigation outcome instead of rebuilding the page state.
            return PresentationConstants.WORKFLOW_END_VIEW;
        }
        // The last argument is true here and false in back, where a page is restored from its
        // snapshot.
        processResetState(parameterMap, getSurveyId(), getRequest(), getSession(), getSpringContext(), true);
        return null;
    }

    /**
     * Shows the page before this one with the answers of its history snapshot.
     */
    public String back() throws Exception {
        LinkedList<RequestParameterMap> flowPath = getFlowPath();
        if (!flowPath.isEmpty()) {
            // On an empty stack Back does nothing.
            processResetState(flowPath.pop(), getSurveyId(), getRequest(), getSession(), getSpringContext(), false);
        }
        return null;
    }

    public boolean isBackNavAllowed() {
        WorkFlowWebContext flowContext = getFlowContext();
        // Back is offered only when a context exists, the active view allows it and at least one
        // page has been left.
        return flowContext != null && flowContext.isBackNavAllowedForActiveView() && !getFlowPath().isEmpty();
    }

    @SuppressWarnings("unchecked")
    private LinkedList<RequestParameterMap> getFlowPath() {
        return (LinkedList<RequestParameterMap>) getSession().getAttribute(PresentationConstants.FLOW_PATH);
    }

    private WorkFlowWebContext getFlowContext() {
        return (WorkFlowWebContext) getSession().getAttribute(PresentationConstants.WORKFLOW_CONTEXT);
    }

    private Long getSurveyId() {
        // The cast expects the session to hold the survey id as a Long.
        return (Long) getSession().getAttribute(PresentationConstants.SURVEY_ID);
    }

    private HttpServletRequest getRequest() {
        return (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
    }

    private HttpSession getSession() {
        return getRequest().getSession();
    }

    private WebApplicationContext getSpringContext() {
        // Throws IllegalStateException when no Spring root application context is registered with
        // the servlet context.
        return WebApplicationContextUtils.getRequiredWebApplicationContext(
                (ServletContext) FacesContext.getCurrentInstance().getExternalContext().getContext());
    }
}
