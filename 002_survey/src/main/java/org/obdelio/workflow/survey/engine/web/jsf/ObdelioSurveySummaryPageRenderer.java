/*
 * Writes an HTML summary of the stored responses of one survey. encodeEnd reads surveyId and an
 * optional resourceBundleBaseName from the component. It looks up the response, bundle and
 * persistence services in the Spring web context and picks a resource bundle. It then fetches the
 * survey's answers grouped by page and hands them, with the bundle, to SurveyHtmlOutputBuilder,
 * whose output goes unchanged into the response.
 */
package org.obdelio.workflow.survey.engine.web.jsf;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;
import javax.faces.render.Renderer;
import javax.servlet.ServletContext;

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

/**
 * The ObdelioSurveySummaryPageRenderer writes an html summary of the stored responses
 * of a survey, using a workflow resource bundle for the texts
 *
 * 
 */

@FacesRenderer(componentFamily="jharksJSF2CustomComponent", rendererType="obdelioJSF2CustomComponent.DefaultSurveySummaryPageRenderer")
public class ObdelioSurveySummaryPageRenderer extends Renderer {
    
    private static Logger logger = Logger.getLogger(ObdelioSurveySummaryPageRenderer.class);
    
       
    public ObdelioSurveySummaryPageRenderer() {
        super();
    }
    
    @Override
    public void decode(FacesContext context, UIComponent component) {
        logger.info("ObdelioSurveySummaryPageRenderer decode()");
        super.decode(context, component);
    }
    
    @Override
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        logger.info("ObdelioSurveyPageRenderer encodeBegin()");
        super.decode(context, component);
        super.encodeBegin(context, component);
    }
    
    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        logger.info("ObdelioSurveySumamryPageRenderer encodeEnd()");
        super.decode(context, component);
        
        // Take in the resource bundle that may have been set by the client
        final String resourceBundleBaseName = (String) component.getAttributes().get("resourceBundleBaseName");
                
        // surveyId has to be set on the component as a Long; it is unboxed below.
        final Long surveyId = (Long) component.getAttributes().get("surveyId");
     
        // Services come from the Spring context held by the servlet context of the current Faces
        // request.
        final WebApplicationContext webAppContext = WebApplicationContextUtils.getWebApplicationContext((ServletContext)FacesContext.getCurrentInstance().getExternalContext().getContext());
        
        final ResponseManager responseManager = (ResponseManager) webAppContext.getBean("org.obdelio.responseManager");
                
        final WorkFlowResourceBundleService bundleService = (WorkFlowResourceBundleService) webAppContext.getBean("org.obdelio.workFlowResourceBundleService");
        ResourceBundle bundle = null;
        
        // An explicit attribute is used first, then the bundle named on the survey record, then
        // OBDELIO-DEFAULT. For example, with no attribute and a record naming "X" that the service
        // cannot find, the summary uses OBDELIO-DEFAULT.
        if (resourceBundleBaseName == null) {
            // use the resource bundle named by the survey record, or the default one
            final SurveyPersistenceManager surveyManager = (SurveyPersistenceManager) webAppContext.getBean("org.obdelio.surveyPersistenceManager");
            final Survey survey = surveyManager.getSurveyRecord(new Long(surveyId.longValue()));
                
            if (survey.getResourceBundleName() != null) {
                bundle = bundleService.getWorkFlowResourceBundle(survey.getResourceBundleName());
            }
                
            if (bundle == null) {
                bundle = bundleService.getWorkFlowResourceBundle("OBDELIO-DEFAULT");
            }
    
        } else {
            bundle = bundleService.getWorkFlowResourceBundle(resourceBundleBaseName);
        }
        
        // When the attribute was absent, the message shows null as the name, because the fallback
        // names are not recorded.
        if (bundle == null) {
            throw new SurveyEngineException("Resource bundle [ " + resourceBundleBaseName + " ] could not be found. Survey summary could not be generated");
        }
             
        if (logger.isDebugEnabled()) {
            logger.debug("The survey id to summarize = [ " + surveyId + " ]");
            logger.debug("The resource bundle base name to use to summarize = [ " + resourceBundleBaseName + " ]");
        }
        
        GroupBasedAnswerSet answerSet = null;
        
        try {
            // Catches every Throwable, errors included. The full cause is logged here, but the
            // exception thrown carries only its message.
            answerSet = responseManager.getResponsesSummary(surveyId.toString(), true, bundle);
        } catch (Throwable t) {
            logger.error("Error occurred retrieving summary from data store.", t);
            throw new SurveyEngineException("Obdelio SurveySummary Tag: Error occurred retrieving summary from data store: " + t.getMessage());
        }
                
        ResponseWriter writer = context.getResponseWriter();
        
        SurveyHtmlOutputBuilder outputBuilder = new SurveyHtmlOutputBuilder();
        
        String output = outputBuilder.transformGroupBasedAnswerSet(answerSet, bundle);
                
        logger.debug("SurveyHtmlOutputBuilder produced = [ " + output + " ]");
        
        // write outputs the builder's markup as-is, without escaping it the way writeText would.
        writer.write(output);
    }
    
}
