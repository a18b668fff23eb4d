/*
 * Renders an HTML summary of the stored responses for one survey when the custom tag closes.
 * doEndTag looks up Spring beans from the servlet context's web application context and chooses a
 * resource bundle. It asks the response manager for a GroupBasedAnswerSet built with that bundle,
 * then passes the set and the bundle to SurveyHtmlOutputBuilder, whose HTML string is printed to
 * the page. The surveyId attribute, and the resourceBundleBaseName attribute if wanted, must be
 * set before the end tag. release clears both.
 */
package org.obdelio.workflow.survey.engine.gui.taglib;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.engine.exception.SurveyEngineException;
import org.obdelio.workflow.survey.engine.model.GroupBasedAnswerSet;
import org.obdelio.workflow.survey.engine.model.Survey;
import org.obdelio.workflow.survey.engine.service.ResponseManager;
import org.obdelio.workflow.survey.engine.service.SurveyPersistenceManager;
import org.obdelio.workflow.survey.engine.service.WorkFlowResourceBundleService;
import org.obdelio.workflow.survey.engine.web.SurveyHtmlOutputBuilder;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SurveySummaryTag extends TagSupport implements TryCatchFinally{
    
   private static final long serialVersionUID = 1L;
   
   private static Logger logger = Logger.getLogger(SurveySummaryTag.class);

   private String surveyId;
   private String resourceBundleBaseName;

   public int doEndTag() throws JspException {           
       
       // Beans are fetched by name on every call, so each bean name used here must be defined in
       // the Spring context attached to this servlet context.
       WebApplicationContext webAppContext = WebApplicationContextUtils
               .getWebApplicationContext(pageContext.getServletContext());
       ResponseManager responseManager = (ResponseManager)webAppContext.getBean("org.obdelio.responseManager");      
       WorkFlowResourceBundleService bundleService = (WorkFlowResourceBundleService)webAppContext.getBean("org.obdelio.workFlowResourceBundleService");
       
       ResourceBundle bundle = null;
       // Bundle choice runs in order: an explicit base name wins. Otherwise the survey's own
       // bundle name is tried, and if that name is absent or yields no bundle, the default bundle
       // named in PresentationConstants is used. In that branch surveyId must parse as a long, or
       // new Long throws NumberFormatException.
       if (getResourceBundleBaseName() == null) {
           SurveyPersistenceManager surveyManager = (SurveyPersistenceManager)webAppContext.getBean("org.obdelio.surveyPersistenceManager");
           Survey survey = surveyManager.getSurveyRecord(new Long(surveyId));
           if (survey.getResourceBundleName() != null) {
               bundle = bundleService.getWorkFlowResourceBundle(survey.getResourceBundleName());
           }
           if (bundle == null) {
               bundle = bundleService.getWorkFlowResourceBundle(PresentationConstants.DEFAULT_RESOURCE_BUNDLE_NAME);
           }
       }
       else {
           bundle = bundleService.getWorkFlowResourceBundle(getResourceBundleBaseName());
       }
       
       // Reached only when the chosen lookup returned null, so no summary is built without a
       // bundle.
       if (bundle == null) {
           throw new SurveyEngineException("Resource bundle [ " + getResourceBundleBaseName() + " ] could not be found. Survey summary could not be generated");    
       }
       
       if (logger.isDebugEnabled()) {
           logger.debug("The survey id to summarize = [ " + surveyId + " ]");
           logger.debug("The resource bundle base name to use to summarize = [ " + resourceBundleBaseName + " ]");
       }
              
       GroupBasedAnswerSet answerSet = null;
       
       // Any Throwable, errors included, is logged and rewrapped as a JspException that carries
       // the original message and cause.
       try {
           answerSet = responseManager.getResponsesSummary(surveyId, true, bundle);
       } catch (Throwable t) {
           logger.error("Error occurred retrieving summary from data store.", t);
           throw new JspException("Obdelio SurveySummary Tag: Error occurred retrieving summary from data store: " + t.getMessage(), t);
       } 
       
       JspWriter writer = pageContext.getOut();
       SurveyHtmlOutputBuilder outputBuilder = new SurveyHtmlOutputBuilder();
       String output = outputBuilder.transformGroupBasedAnswerSet(answerSet, bundle);
       try {
           writer.print(output);
           
       } catch (IOException ioe) {
        
           logger.error("Error occurred writing outut to jsp page.", ioe);
           throw new JspException("Obdelio SurveySummaryTag: Error occurred writing output to jsp page: " + ioe.getMessage(), ioe);
        
       }
              
       return EVAL_PAGE;
   }

   public String getSurveyId() {
       return surveyId;
   }

   public void setSurveyId(String surveyId) {
       this.surveyId = surveyId;
   }

   public String getResourceBundleBaseName() {
       return resourceBundleBaseName;
   }

   public void setResourceBundleBaseName(String resourceBundleBaseName) {
       this.resourceBundleBaseName = resourceBundleBaseName;
   }
   


    /**
     * Clears both attributes, so a handler instance that is reused needs its setters called again.
     */
    public void release() {
        this.surveyId = null;
        this.resourceBundleBaseName = null;
    }

    /**
     * The JSP container calls this when doStartTag, the tag body or doEndTag throws. Nothing is
     * rethrown here, so the message is written into the page followed by a line break, and page
     * processing goes on. A failure to write that message is ignored.
     */
    public void doCatch(Throwable t) {
        try { 
            pageContext.getOut().println(t.getMessage() + "<br />");
        } 
        catch (IOException ioException) {}     
    }

    public void doFinally() {
    }

   
}
