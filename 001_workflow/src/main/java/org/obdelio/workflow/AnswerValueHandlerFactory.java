package org.obdelio.workflow;

import java.util.MissingResourceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.exception.MissingValueHandlerException;
import org.obdelio.workflow.util.WorkFlowUtilities;

/**
 * AnswerValueHandlerFactory
 * This class instantiates the proper handler class to
 * use to render an answer value to a string. The logic
 * used to find the proper class is as follows:
 * <p/>
 * 1.) Can a full class name match be found? Otherwise search the type
 * 2.) Look up the full class name with the handler suffix appended.
 * If no handler is configured, a MissingValueHandlerException is thrown.
 */
public class AnswerValueHandlerFactory {
    protected static Log logger = LogFactory.getLog(AnswerValueHandlerFactory.class);

    public static final String HANDLER_SUFFIX = "-handler";

    /**
     * Look up the value handler class via the answer value object. Logic used is
     * to search for the fully qualified value class name, then for the class name
     * with the handler suffix, returning an instance of the handler class found
     * in the workflow configuration.
     *
     * @param valueObject Object
     * @return AnswerValueHandler
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws MissingValueHandlerException
     */
    public static AnswerValueHandler getValueHandler(Object valueObject)
            throws ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            MissingValueHandlerException {
        // Loads the "workflow" configuration on every call.
        WorkFlowConfig wc = WorkFlowConfig.getInstance("workflow");

        String fullClassName = WorkFlowUtilities.getFullClassName(valueObject.getClass());
        // The guard avoids building the message string when debug is off.
        if(logger.isDebugEnabled()) {
            logger.debug("AnswerValueHandler: class name = " + fullClassName);
        }

        // Do we have a full class name match?
        String handlerClass = null;
        // Both a missing key and a null result fall through to the suffixed lookup.
        try {
            handlerClass = wc.getProperty(fullClassName);
        }
        catch (MissingResourceException mre) {
            // OK catch this exception and continue
        }

        if (handlerClass == null) {

            // No, then lets search for the generic type
            try {
                // Example: a class name of java.lang.String is looked up as
                // java.lang.String-handler. If this key is missing, MissingValueHandlerException
                // is thrown.
                handlerClass = getGenericType(valueObject.getClass(), wc);
            }
            catch (MissingResourceException mre) {
                // Ok no handler found for this class
                throw new MissingValueHandlerException("No handler found for: " + fullClassName);
            }
        }

        if(logger.isDebugEnabled()) {
            logger.debug("AnswerValueHandler: handler class = " + handlerClass);
        }
        // Throws ClassCastException if the configured class is not an AnswerValueHandler.
        return (AnswerValueHandler) Class.forName(handlerClass).newInstance();
    }

    private static String getGenericType(Class<?> valueClass, WorkFlowConfig wc) throws MissingResourceException {
        String className = WorkFlowUtilities.getFullClassName(valueClass);
        String handlerClass = wc.getProperty(className + HANDLER_SUFFIX);
        // WorkFlowConfig.getProperty answers null for a missing key
        if (handlerClass == null) {
            throw new MissingResourceException("No handler configured", WorkFlowConfig.class.getName(), className + HANDLER_SUFFIX);
        }
        return handlerClass;
    }
}
