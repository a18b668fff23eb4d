/*
 * Declares the JSF component "ObdelioSurveySummaryOutput"; its family and renderer type select
 * ObdelioSurveySummaryPageRenderer, so its attributes reach that renderer's encodeEnd.
 */
package org.obdelio.workflow.survey.engine.web.jsf;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponentBase;

import org.apache.log4j.Logger;

@FacesComponent("ObdelioSurveySummaryOutput")
public class ObdelioSurveySummaryUIOutput extends UIComponentBase {
    private static Logger logger = Logger.getLogger(ObdelioSurveySummaryUIOutput.class);
    public static final String OBDELIO_JSF_CUSTOM_COMPONENT = "jharksJSF2CustomComponent";

    public ObdelioSurveySummaryUIOutput() {
        super();
    }

    @Override
    public String getFamily() {
        return OBDELIO_JSF_CUSTOM_COMPONENT;
    }
    
    @Override
    public String getRendererType() {
        // Must match the rendererType in that renderer's FacesRenderer annotation.
        return "obdelioJSF2CustomComponent.DefaultSurveySummaryPageRenderer";
    }
}
