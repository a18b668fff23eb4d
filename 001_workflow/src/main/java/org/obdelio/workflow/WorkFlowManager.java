package org.obdelio.workflow;

import java.io.InputStream;

import org.obdelio.workflow.exception.ConfigurationException;
import org.obdelio.workflow.exception.WorkFlowException;
import org.xml.sax.EntityResolver;

/**
 * Main entry point of WorkFlow.
 */
public interface WorkFlowManager
{

    /**
     * WorkFlowTypeRegistry calls this when no XML file name, or only a blank one, is given.
     */
    void init() throws ConfigurationException;

    /**
     * WorkFlowTypeRegistry calls this when a non-blank XML file name is given.
     */
    void init(String xmlFile) throws ConfigurationException;

    /**
     * Initialize the WorkFlowManager with an inputstream containing the flow definition of the given type.
     * How the stream is parsed is up to the implementation.
     * @param type
     * @param workflowDefinitionStream
     * @throws ConfigurationException
     */
    void init(String type, InputStream workflowDefinitionStream) throws ConfigurationException;

    /**
     * The registries set any custom resolver before calling init.
     */
    public void setCustomEntityResolver(EntityResolver entityResolver);

    public EntityResolver getCustomEntityResolver();

    /**
     * Starts the work flow process.
     * @param context The users context information
     * @return The view mapping of the flow's start state
     * @throws WorkFlowException
     */
    ViewMapping start(WorkFlowContext context) throws WorkFlowException;

    void setStartState(String flowStartStatePage, boolean initialize, WorkFlowContext context) throws ConfigurationException;

    /**
     * Sets the start state by the name of the flow's State/ViewMapped class.
     *
     * @param flowViewClassName
     */
    void setStartState(String flowViewClassName);

    /**
     * Navigates the flow: provide a response and get back the next view mapping.
     * @param responses The users response.
     * @param context The flow context; the current view is determined by it.
     * @return The next view mapping.
     * @throws WorkFlowException If there was any workflow exceptions.
     */
    ViewMapping getNextMapping(ResponseSet responses, WorkFlowContext context) throws WorkFlowException;

    void addState(StateImpl stateImpl);

    void clearStates();

    void addLoader(Loader l);
}
