/*
 * Renders a survey page by running survey XML through the META-INF/survey.xsl stylesheet and
 * writing the resulting HTML into the JSF response. The stylesheet is compiled once, when the
 * class is loaded. encodeEnd takes the XML from the component's surveyXml attribute, or from a
 * file named by xmlFile, and creates a fresh Transformer. It passes the optional resource bundle
 * settings as stylesheet parameters and streams the output to the response writer. The annotation
 * binds this renderer to the renderer type that ObdelioSurveyUIOutput returns.
 */
package org.obdelio.workflow.survey.engine.web.jsf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;
import javax.faces.render.Renderer;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.engine.exception.SurveyEngineException;
import org.obdelio.workflow.survey.engine.gui.taglib.XslTag;

/**
 * The ObdelioSurveyPageRenderer simply transforms obdelio survey xml to survey html using the
 * bundled survey stylesheet
 *
 * 
 */

@FacesRenderer(componentFamily="jharksJSF2CustomComponent", rendererType="obdelioJSF2CustomComponent.DefaultSurveyPageRenderer")
public class ObdelioSurveyPageRenderer extends Renderer {
    
    private static Logger logger = Logger.getLogger(ObdelioSurveyPageRenderer.class);

    /**
     * Compiled once; each rendering takes a transformer of its own, since a transformer is not
     * thread safe.
     */
    private static Templates templates;
    
    static {
        
        //load the survey stylesheet
        final InputStream inStream = XslTag.class.getClassLoader().getResourceAsStream("META-INF/survey.xsl");
        // The stylesheet is read from the classpath through the class loader of XslTag.
        TransformerFactory tf = TransformerFactory.newInstance();
    
        //create a transformer
        try {                
            // A failure here escapes the static initializer, so the class fails to load and no
            // survey page can be rendered with it.
            templates = tf.newTemplates(new StreamSource(inStream));   
        } catch (Exception e) {                
            logger.error("Could not create a transformer.", e);
            throw new SurveyEngineException("Obdelio Survey Renderer: Error occurred initializing the transformer factory. XSL file may be missing", e);
        }
        
	}
        
    public ObdelioSurveyPageRenderer() {
        super();
    }
    
    @Override
    public void decode(FacesContext context, UIComponent component) {
        System.out.println("ObdelioSurveyPageRenderer decode()");
        logger.info("ObdelioSurveyPageRenderer decode()");
        super.decode(context, component);
    }
    
    @Override
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        System.out.println("ObdelioSurveyPageRenderer encodeBegin()");
        logger.info("ObdelioSurveyPageRenderer encodeBegin()");
        super.decode(context, component);
        super.encodeBegin(context, component);
    }
    
    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        System.out.println("ObdelioSurveyPageRenderer encodeEnd()");
        logger.info("ObdelioSurveyPageRenderer encodeEnd()");
        super.decode(context, component);
        
        ResponseWriter out = context.getResponseWriter();
                
        // Inline surveyXml takes precedence over xmlFile when both are set.
        String xml = (String) component.getAttributes().get("surveyXml");
        String xmlFile = (String) component.getAttributes().get("xmlFile");
        final String resourceBundleBaseName = (String) component.getAttributes().get("resourceBundleBaseName");
        final String dbBackedResources = (String) component.getAttributes().get("dbBackedResources");
        
        // Create a Source object from the inline xml or the xml file
        StreamSource source = null;
        if (xml != null) {
            source = new StreamSource(new StringReader(xml));
        } else if (xmlFile != null) {
            source = new StreamSource(new File(xmlFile));
        }
             
        if (templates != null) {
            try {
            	
            	// Both attributes are logged before use, which shows at debug level which bundle
            	// settings a page passed.
            	logger.debug("Checking custom component attribute " + resourceBundleBaseName);
            	logger.debug("Checking custom component attribute " + dbBackedResources);
            	
            	Transformer transformer = templates.newTransformer();
            	// An attribute left out keeps the stylesheet's default.
            	if (resourceBundleBaseName != null) {
            	    // "resource-bundle" and "db-backed-resource-bundles" are the stylesheet's
            	    // parameter names; the db flag is passed as the string the component holds.
            	    transformer.setParameter("resource-bundle", resourceBundleBaseName);
            	}
            	if (dbBackedResources != null) {
            	    transformer.setParameter("db-backed-resource-bundles", dbBackedResources);
            	}
                // A StreamResult over the JSF ResponseWriter writes the HTML straight into the
                // response, with no intermediate buffer.
                transformer.transform(source, new StreamResult(out));
            } catch (Exception e) {
                logger.error("An error occurred while transforming XML.", e);
                // Any error from creating or running the transformer is wrapped in a
                // SurveyEngineException that keeps the original cause.
                throw new SurveyEngineException("Obdelio Survey Renderer: An error occurred while transforming XML for survey page: " + e.getMessage(), e);
            }
        }
    }
    
}
