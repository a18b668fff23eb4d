/*
 * Formats each SAX problem with its line and column. Warnings are only logged, so parsing goes on;
 * errors and fatal errors are logged and then rethrown as the same SAXParseException, so any
 * schema violation ends the parse and reaches the caller.
 */
package org.obdelio.workflow.handlers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler of the validating workflow parser: warnings are logged, validation errors and
 * fatal errors are thrown.
 */
public class SimpleErrorHandler implements ErrorHandler {

	protected static Log logger = LogFactory.getLog(SimpleErrorHandler.class);

	public void warning(SAXParseException exception) throws SAXException {
		logger.warn(describe(exception));
	}

	public void error(SAXParseException exception) throws SAXException {
		logger.error(describe(exception));
		// Rethrowing is what makes a validation error fail the parse; a handler that only logged
		// would let the parser carry on.
		throw exception;
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		logger.fatal(describe(exception));
		throw exception;
	}

	private String describe(SAXParseException exception) {
		return "Line " + exception.getLineNumber() + ", column "
				+ exception.getColumnNumber() + ": " + exception.getMessage();
	}
}
