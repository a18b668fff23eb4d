/*
 * Declares the JSF component "ObdelioSurveyOutput". Its family and renderer type match the
 * FacesRenderer annotation on ObdelioSurveyPageRenderer, which turns the component's surveyXml
 * attribute into HTML.
 */
package org.obdelio.workflow.survey.engine.web.jsf;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponentBase;

import org.apache.log4j.Logger;

/**
 * ObdelioSurveyUIOutput is a custom JSF component for survey pages, rendered by
 * ObdelioSurveyPageRenderer
 * 
 */
@FacesComponent("ObdelioSurveyOutput")
public class ObdelioSurveyUIOutput extends UIComponentBase {
    
    private static Logger logger = Logger.getLogger(ObdelioSurveyUIOutput.class);
            
    /**
     * Both components and both renderers share this family string, so only the renderer type tells
     * the two renderers apart.
     */
    public static final String OBDELIO_JSF_CUSTOM_COMPONENT = "jharksJSF2CustomComponent";

    public ObdelioSurveyUIOutput() {
        super();
    }

    @Override
    public String getFamily() {
        return OBDELIO_JSF_CUSTOM_COMPONENT;
    }
    
    @Override
    public String getRendererType() {
        return "obdelioJSF2CustomComponent.DefaultSurveyPageRenderer";
    }
}
