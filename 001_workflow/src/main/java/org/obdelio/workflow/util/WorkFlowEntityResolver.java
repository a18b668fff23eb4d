package org.obdelio.workflow.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.BaseWorkFlowManagerImpl;
import org.obdelio.workflow.WorkFlowConfig;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This Entity Resolver determines if this is called by the
 * Xml Parser in an attempt to resolve the location of the
 * schema or DTD file for validation of XML documents.
 * 
 */
public class WorkFlowEntityResolver implements EntityResolver {

	protected Log logger =
		LogFactory.getLog(getClass().getName());

	private static WorkFlowConfig config = WorkFlowConfig.getInstance();

	private final static String FILE_PREFIX = "file://";
	private final static String DTD_SUFFIX = ".dtd";
	private final static String SCHEMA_NAME = "/workflow.xsd";


	/**
	 * 
	 * @see EntityResolver#resolveEntity(String,String)
	 */
	public InputSource resolveEntity(String publicId, String systemId)
		throws SAXException, IOException {

		if (logger.isDebugEnabled()) {
			logger.debug("In EntityResolver: resolving " + systemId);
		}
		// The workflow schema is read from the classpath next to BaseWorkFlowManagerImpl rather
		// than from the base directory. The parser hands over the location the definition names
		// already resolved against the definition's own, e.g. "file:/defs/workflow.xsd".
		if ((systemId != null) && (systemId.endsWith(SCHEMA_NAME))) {
			if (logger.isDebugEnabled()) {
				logger.debug("In EntityResolver: resolving workflow.xsd");
			}
			InputStream is =
				BaseWorkFlowManagerImpl.class.getResourceAsStream("workflow.xsd");
			return new InputSource(is);
		}

		// strip the file prefix from dtd references that carry it
		String relativePath;
		if ((systemId != null)
			&& (systemId.startsWith(FILE_PREFIX))
			&& (systemId.endsWith(DTD_SUFFIX))) {
			// the relative path starts after the prefix  
			relativePath = systemId.substring(FILE_PREFIX.length(), systemId.length());
		} else if (systemId != null) {
			// only the file name of a resolved location is taken to the base directory
			relativePath = systemId.substring(systemId.lastIndexOf('/') + 1);
		} else {
			relativePath = systemId;
		}
		// resolve the relative path against the configured
		// xml base directory.
		relativePath =
			config.getProperty("xml-base-directory")
				+ System.getProperty("file.separator")
				+ relativePath;

		// The result is passed as a system id, so the parser opens the path itself.
		return new InputSource(relativePath);
	}
}
