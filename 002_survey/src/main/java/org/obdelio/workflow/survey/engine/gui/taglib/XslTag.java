/*
 * Renders XML through one bundled XSLT stylesheet and writes the result into the JSP page when the
 * tag closes. The stylesheet is compiled once per class load into a shared Templates object. Each
 * doEndTag call takes a fresh Transformer, sets the resource-bundle and db-backed-resource-bundles
 * parameters, transforms into a string buffer and copies that buffer to the page writer. Input
 * comes from the xml attribute if set, otherwise from the xmlFile path. xml and xmlFile are
 * cleared after each successful render, while the bundle settings persist until release.
 */
package org.obdelio.workflow.survey.engine.gui.taglib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;
import javax.xml.XMLConstants;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.engine.exception.SurveyEngineException;

public class XslTag extends TagSupport implements TryCatchFinally {

    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(XslTag.class);    

    /**
     * Compiled once when the class loads and shared by every instance of the tag; each rendering
     * takes a transformer of its own, since a transformer is not thread safe.
     */
    private static Templates templates;
    static {
        // The stylesheet is read through the class loader, so META-INF/survey.xsl must be on this
        // class's classpath.
        InputStream inStream = XslTag.class.getClassLoader()
                .getResourceAsStream("META-INF/survey.xsl");
        TransformerFactory tf = TransformerFactory.newInstance();
        try {
            // keep external DTDs from being fetched while parsing
            tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        } catch (IllegalArgumentException e) {
            logger.warn("Transformer factory does not support restricting external DTD access.", e);
        }
        try {
            // A failure here is rethrown from the static initializer, so the class fails to
            // initialize and every later attempt to use the tag fails too.
            templates = tf.newTemplates(new StreamSource(inStream));
        } catch (Exception e) {
            logger.error("Could not create a transformer.", e);
            throw new SurveyEngineException("Obdelio Xsl Tag: Error occurred initializing the transformer factory. XSL file may be missing", e);
        }
    }

    private String xml;

    private String xmlFile;
    
    private String resourceBundleBaseName;
    
    private String dbBackedResources = "false";

    public int doEndTag() throws JspException {

        StreamSource source = null;
        // The inline xml string takes precedence; xmlFile is read only when xml is null.
        if (xml != null) {
            source = new StreamSource(new StringReader(xml));
        } else if (xmlFile != null) {
            source = new StreamSource(new File(xmlFile));
        }

        if (templates != null) {
            try {
                logger.debug("Checking XSL Tag attribute " + resourceBundleBaseName);
                logger.debug("Checking XSL Tag attribute " + dbBackedResources);
                Transformer transformer = templates.newTransformer();
                // A parameter left out keeps the stylesheet's default.
                if (resourceBundleBaseName != null) {
                    transformer.setParameter("resource-bundle", resourceBundleBaseName);
                }
                // Always passed, so the stylesheet receives the string "false" unless the
                // attribute was set.
                transformer.setParameter("db-backed-resource-bundles", dbBackedResources);
                // The transformer flushes its writer, which the page's body content forbids.
                StringWriter output = new StringWriter();
                transformer.transform(source, new StreamResult(output));
                pageContext.getOut().write(output.toString());
            } catch (Exception e) {
                // Any failure in creating the transformer, transforming or writing becomes a
                // JspException, which doCatch then prints into the page.
                logger.error("An error occurred while transforming XML.", e);
                throw new JspException("Obdelio Xsl Tag: An error occurred while transforming XML for survey page: " +  e.getMessage(), e);
            }
        }

        // Cleared so that a reused handler does not render the previous document when the next use
        // sets neither attribute.
        xml = null;
        xmlFile = null;

        return EVAL_PAGE;
    }

    public void setXml(String xml) {
        this.xml = xml;

    }

    public String getXml() {
        return xml;
    }

    /**
     * An absolute file name
     * 
     * @param xmlFile
     */
    public void setXmlFile(String xmlFile) {
        this.xmlFile = xmlFile;
    }

    public String getXmlFile() {
        return xmlFile;
    }

    public String getResourceBundleBaseName() {
        return resourceBundleBaseName;
    }

    /**
     * The base name of the resource bundle, minus language and country code suffix.
     * 
     * @param resourceBundleBaseName
     */
    public void setResourceBundleBaseName(String resourceBundleBaseName) {
        this.resourceBundleBaseName = resourceBundleBaseName;
    }

    public String getDbBackedResources() {
        return dbBackedResources;
    }

    public void setDbBackedResources(String dbBackedResources) {
        this.dbBackedResources = dbBackedResources;
    }
    
    /**
     * Restores every attribute to its starting value, including the "false" default for
     * dbBackedResources.
     */
    public void release() {
        this.xml = null;
        this.resourceBundleBaseName = null;
        this.xmlFile = null;
        this.dbBackedResources = "false";
    }

    /**
     * Invoked by the container for exceptions from the tag. The message is printed to the page and
     * not rethrown, and a failure to write it is ignored.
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
