package org.obdelio.workflow;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obdelio.workflow.exception.ConfigurationException;
import org.obdelio.workflow.exception.StateInitializationException;
import org.obdelio.workflow.exception.WorkFlowException;
import org.obdelio.workflow.handlers.SimpleErrorHandler;
import org.obdelio.workflow.util.ObjectCopier;
import org.obdelio.workflow.util.WorkFlowEntityResolver;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stores previous responses internally by not resetting the set.
 */
public class BaseWorkFlowManagerImpl implements WorkFlowManager {

    /**
     * Key that every init overload makes the default start state. addState also matches it,
     * ignoring case.
     */
    private static final String START = "start";

    protected Log logger = LogFactory.getLog(getClass().getName());
    
    private String startState;

    /**
     * States are keyed by name. putState replaces an earlier state with the same name, so the last
     * definition parsed wins.
     */
    private HashMap<String, State> states = new HashMap<String, State>();
    
    /**
     * Loaders are keyed by alias. A second loader with the same alias replaces the first. Queueing
     * transitions find their loader here through the queue-by value.
     */
    private HashMap<String, Loader> loaders = new HashMap<String, Loader>();
    
    private EntityResolver resolver;
    
    
    
    /**
     * Enables a caller to set a custom entity resolver.
     * 
     * @param resolver An entity resolver
     */
    public void setCustomEntityResolver(EntityResolver resolver) {
        this.resolver = resolver;
    }
    
    public EntityResolver getCustomEntityResolver() {
        return this.resolver;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.obdelio.workflow.WorkFlowManager#init()
     */
    public void init() throws ConfigurationException {
        // Load states
        this.loadStates(null);
        
        // default set start state to be the state called 'start' without
        // initializing it
        this.setStartState(START, false, null);
    }

    /**
     * Initialize the workflow manager with the passed in workflow definition
     * file name, instead of the one specified in the configuration.
     * 
     * @param workflowDefinitionFileName
     */
    public void init(String workflowDefinitionFileName)
            throws ConfigurationException {
        // Load states
        this.loadStates(workflowDefinitionFileName);
        
        // default set start state to be the state called 'start' without
        // initializing it
        this.setStartState(START, false, null);
    }
    
    /**
     * Initialize the workflow manager with the given workflow definition
     * stream.
     */
    public void init(String workflowDefinitionName, InputStream workflowDefinitionStream)
        throws ConfigurationException {
        // Load states
        this.loadStates(workflowDefinitionName, workflowDefinitionStream);
        // After loading, the start key falls back to "start". With initialize false and no
        // context, no initializer runs and only the key is recorded.
        this.setStartState(START, false, null);
    }

    /**
     * Merges the input into history and takes the first transition of the active state whose rules
     * pass. If none passes, it falls back to the default next state. It then initializes the
     * target, makes it active, runs the left state's post-processor and builds the view mapping.
     * It returns null when no transition applies and there is no default, and the active state
     * then stays as it was.
     */
    public ViewMapping getNextMapping(
        ResponseSet input, 
        WorkFlowContext flowContext)
        throws WorkFlowException {

        
        String stateKey = null;
        
        // Captured before process() so that postState runs for the state being left, not the one
        // entered.
        State activeState = flowContext.getActiveState();
        
        if (activeState != null && logger.isDebugEnabled()) {
            logger.debug("getNextMapping(): Active state: stateKey =[ " 
                + activeState.getName() + " ]");    
        }
        

        // Let the workflow manager process the input. Set the current state.
        stateKey = this.process(input, flowContext);

        // The default next state is used only when no transition matched. A matched transition
        // always wins over it.
        if (stateKey == null && activeState.getDefaultNextState() != null) {
            // If we have a default next state and no transition 
            // was found, then use the default state
            stateKey = activeState.getDefaultNextState();
            
            if (logger.isDebugEnabled()) {
                logger.debug("No transition applied" 
                        + " using default next state if exists: stateKey =[ " 
                        + stateKey + " ]");
            }
        }
        
        if (stateKey != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("stateKey =[ " + stateKey + " ]");
            }

            State detState = states.get(stateKey);

            // initState may hop onward through initializer transitions and return a different
            // state, and that returned state becomes active. The new state is made active before
            // the old state's post-processor runs, so that processor sees the new active state in
            // the context.
            detState = this.initState(detState, flowContext);

            if (logger.isDebugEnabled()) {
                logger.debug("state after init = [ " 
                        + detState.getName() + " ]");
            }

            // Set the active state
            flowContext.setActiveState(detState);

            // Call post process for state
            this.postState(activeState, flowContext);

            ViewMapping viewMapping = null;
            // An end state maps to a fixed end view and never allows back navigation, whatever
            // view name it has.
            if (detState.isEndState()) {
                // If we are in an end state, view mapping must be 
                // to a special end view
                viewMapping = new ViewMapping(
                    "obdelioWorkflowEndView", 
                    false);  
                
            } else {
                // The state's view mapping; its view name is null when it has none
                viewMapping = new ViewMapping(
                    detState.getViewName(),
                    detState.isAllowBackNavigation());
            }

            // Include any additional view properties as part of the returned
            // mapping, if any
            viewMapping.setViewProperties(flowContext.getHistory().getProperties());
            
            return viewMapping;
        }
        
        return null;
    }

    /**
     * The start state's initializer actions and rules run against the context before it becomes
     * active. When an initializer transition passes, the state it leads to becomes active instead.
     */
    public ViewMapping start(WorkFlowContext flowContext) 
        throws WorkFlowException {
        State start = states.get(this.startState);

        start = this.initState(start, flowContext);

        flowContext.setActiveState(start);
        
        return new ViewMapping(start.getViewName());
    }

    /**
     * @return Returns the states.
     */
    public HashMap<String, State> getStates() {
        return states;
    }

    /**
     * @param value
     *            The states to set.
     */
    public void setStates(HashMap<String, State> value) {
        // Keeps the caller's map itself, so later addState calls change that same map.
        this.states = value;
    }

    /**
     * The key set and value collection below are live views of the states map, so later changes
     * show through.
     */
    public Set<String> statesKeySet() {
        return this.states.keySet();
    }

    public Collection<State> statesValues() {
        return this.states.values();
    }

    public boolean statesContainsKey(Object key) {
        return this.states.containsKey(key);
    }

    public boolean statesContainsValue(Object value) {
        return this.states.containsValue(value);
    }

    public State getState(Object key) {
        return this.states.get(key);
    }

    public State removeState(Object key) {
        return this.states.remove(key);
    }

    public void setStartState(String value) {
        this.startState = value;
    }

    /**
     * Records the start key when no context is given; otherwise makes the state active in that
     * context alone. Initialization failures are rethrown as ConfigurationException.
     */
    public void setStartState(String value, 
            boolean initialize, 
            WorkFlowContext flowContext) 
            throws ConfigurationException {
        
        if (flowContext == null) {
            this.startState = value;
        }
        State st = null;
        
        try {
            if (initialize) { 
                st = this.initState(this.getState(value), flowContext);
            } else {
                st = this.getState(value);
            }

            if (flowContext != null) {
                // With initialize true, the state returned by initState becomes active. That may
                // be a state reached through initializer transitions rather than the named one.
                flowContext.setActiveState(st);
            }
        } catch (StateInitializationException sie) {
            throw new ConfigurationException(sie);
        }
        
    }

    /**
     * Any casing of "start" makes this state's own name the start key. The init methods then set
     * the key back to exactly "start" after loading.
     */
    public void addState(StateImpl st) {
        if (st.getName().equalsIgnoreCase(START)) {
            startState = st.getName();
        }
        this.putState(st);
    }
    
    /**
     * Overriding this changes how every added state is stored.
     */
    protected void putState(StateImpl st) {
        this.states.put(st.getName(),st);
    }

    public void clearStates() {
        states.clear();
    }
    
    /**
     * Add a loader to our list of loaders
     * 
     * @param l
     *            The loader to add
     */
    public void addLoader(Loader l) {
        if (logger.isDebugEnabled()){
            logger.debug(
                "Adding loader to workflow manager: "
                    + "Alias = [" + l.getLoaderAlias() + "]");
        }
        // A duplicate alias replaces the loader registered earlier.
        loaders.put(l.getLoaderAlias(),l);
    }
    
    /**
     * lookup a loader specified by its loader alias
     * 
     * @param loaderAlias
     *            The alias of the loader to look up
     */
    private Loader lookupLoader(String loaderAlias) {
        return loaders.get(loaderAlias);
    }

    /**
     * Returns the next state key of the first transition whose rules pass, or null. Responses are
     * merged into history first, so rules see this request's answers.
     */
    private String process(
            ResponseSet input, 
            WorkFlowContext flowContext) throws WorkFlowException {
        
        String stateKey = null;
        boolean processResult = false;
        SessionHistory workflowSessionHistory = flowContext.getHistory();

        if (input != null) {

            if (logger.isDebugEnabled()) {
                logger
                        .debug(this.getClass().getName()
                                + ": Adding responses:");

                Iterator<String> i = input.getQuestionIds().iterator();

                while (i.hasNext()) {
                    logger
                            .debug("Question ID = [" 
                                    + i.next() + "]");
                }
            }
            
            // Responses are appended, not replaced, so earlier answers for the same question stay
            // in history.
            workflowSessionHistory.addResponses(input);        
        }
        
        /*
         * Snapshot workflow history before processing if using history
         * snapshotting.
         */
        if (flowContext.isWorkFlowHistorySnapshots()) {
            // The snapshot runs after the merge and before any queuing, so it holds this request's
            // responses but no queued items.
            this.persistSnapshotToMemory(workflowSessionHistory, flowContext);
        }
        
        /*
         * Iterate through the transitions and figure out which to apply.
         */
        List<Transition> transitions = flowContext.getActiveState()
                .getTransitions();

        // The index advances only on failure and a match breaks out. Transitions are therefore
        // checked once each, in list order, and the first match wins.
        for (int i = 0; i < transitions.size();) {
            
            Transition tr = transitions.get(i);

            processResult = this.process(tr, flowContext);
            
            if (!processResult) {
                // Continue to the next transition. Dont do post processing 
                // (i.e queue question responses from previous workflow responses, 
                //   cleanup etc.)
                i++;
                
                continue;
            }
            
            // Only StateTransition gets queue, cleanup and post-transition handling here. Other
            // transition types just supply the next state.
            if (tr instanceof StateTransition) {
                this.postProcess(
                        tr, 
                        input, 
                        flowContext);
            }
            
            stateKey = tr.getNextState();
            
            // Break out of the loop after first successfull rule check
            break;
        }
        
        return stateKey;
    }

    /**
     * Returns true if the transition has no rules or any of its rules passes.
     */
    private boolean process(
            Transition tr, 
            WorkFlowContext flowContext) {
        // Run through all the rules for this transition
        if (tr.getRules().size() > 0) {         
    
            List<Rule> rules = tr.getRules();
            
            // Rules are ORed, and evaluation stops at the first passing one, so later rules never
            // run.
            for (int i = 0; i < rules.size(); i++) {
                Rule r = rules.get(i);
                // TODO: handle handlers for failure (exceptions etc)
    
                if (r.checkRule(flowContext.getHistory())) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }
    
    /**
     *  This method will handle end of culmination of state processing such as 
     *  processing transition post-processors, transition specific 
     *  end state cleanup such as cleaning from history question responses which
     *  were queued.
     *  
     *  TODO: Refactor this into multiple components
     * 
     */
    private void postProcess(
            Transition tr, 
            ResponseSet input, 
            WorkFlowContext flowContext) throws WorkFlowException {
        
        // Handle state queuing of object type if applicable
        if (tr instanceof Queueable) {
            // Order matters: queueing first, then cleanup, then post-transition actions and rules.
            // The actions therefore see the queue already updated.
            Queueable qtr = (Queueable) tr;
            
            if (qtr.isQueueInput()) {
                
                // A queueing transition must name the alias of a loader registered through
                // addLoader.
                if (qtr.getQueueBy() == null) {
                    throw new WorkFlowException(
                        "Error occured processing transition: "
                            + "an alias must be specified for the queue.");
                }
                
                if (logger.isDebugEnabled()) {
                    logger
                            .debug("postProcess: queuable transition: queue alias = [" 
                                    + qtr.getQueueBy() + "]");
                }
                
                Loader l = this.lookupLoader(qtr.getQueueBy());
                
                // The transition itself is passed as the queue configuration.
                l.load(
                        input,
                        flowContext.getHistory(),
                        qtr);
                
            } 
        }
        
        // Handle cleanup of objects if applicable. 
        // 
        if (tr instanceof Cleanable) {
            Cleanable ctr = (Cleanable) tr;
            
            if (ctr.isCleanUp()) {
                // Clean up the queue contained within the property provided...
                SessionHistory history = flowContext.getHistory();
                // The property is removed before the stack is inspected, whether or not the stack
                // is then popped.
                history.removeProperty(ctr.getInputProperty());
                
                try {   
                    // The top of the history stack must be a QueueWrapper.
                    QueueWrapper item = (QueueWrapper) history.peek();
                    // If our queue has queued up all its items AND the
                    // element type matches what the transition wants to 
                    // clean up, then we can clean up... 
                    if (item.queueSize() == 0 
                            && item.getElementType().equals(
                                    ctr.getInputProperty())) {
                        // Popped only when its queue is drained and its type equals the cleanup
                        // property. For example, a wrapper of type "item" with 0 entries left is
                        // popped for input property "item".
                        history.popStack();
                    }                    
                } catch (EmptyStackException ese) {
                    // An empty stack is not an error here; only the pop is skipped.
                    if (logger.isDebugEnabled())
                        logger.debug("postProcess: clean up: stack is empty," +
                        		"EmptyStackException caught");
                }
            }
        }
                
        // Handle post processing for the transition... execute all actions and
        // rules processing...
        //
        this.postTransition(tr, flowContext);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.obdelio.workflow.WorkFlowManager#loadStates()
     */
    private void loadStates(String workflowDefinitionFileName)
            throws ConfigurationException {

        if (logger.isDebugEnabled()) {
            logger.debug("WorkFlowManger: loading states...");
        }

        String configFile = null;

        // A non-blank name argument overrides the "workflow-file" property. A name of only
        // whitespace counts as blank.
        WorkFlowConfig wc = WorkFlowConfig.getInstance();

        // If we have a file that should be initialized, use it
        if (workflowDefinitionFileName != null
                && !workflowDefinitionFileName.trim().equals("")) {
            configFile = workflowDefinitionFileName;
        } else {
            configFile = wc.getProperty("workflow-file");
        }

        if (logger.isDebugEnabled()) {
            logger.debug("WorkFlowManger: configFile set to: [ " 
                    + configFile + " ]");
        }

        // Digester rules are read from workflowRules.xml in this class's package on the classpath.
        URL rulesFileName = BaseWorkFlowManagerImpl.class
                .getResource("workflowRules.xml");

        Digester digester = null;
        try {
            digester = DigesterLoader.createDigester(rulesFileName);

            // Validation together with the JAXP schemaLanguage property makes the parser validate
            // against XML Schema rather than a DTD. Errors go to SimpleErrorHandler.
            digester.setValidating(true);
            digester.setNamespaceAware(true);
            digester
                    .setProperty(
                            "http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                            "http://www.w3.org/2001/XMLSchema");
            
            digester.setErrorHandler(new SimpleErrorHandler());
            // The schema the definition names is resolved by the custom resolver, else by
            // WorkFlowEntityResolver, which reads workflow.xsd from this package.
            digester.setEntityResolver(resolver != null ? resolver : new WorkFlowEntityResolver());

            // This manager sits at the bottom of the digester stack, so the parsing rules act on
            // it while building states and loaders.
            digester.push(this);

            // parse the passed in file name
            URL fileUrl = this.getClass().getResource(configFile);

            if (logger.isDebugEnabled()) {
                logger.debug("File URL " + fileUrl.toExternalForm());
            }

            // Class.getResource resolves configFile against this class's package unless it starts
            // with "/". The URL serves as the system id for resolving relative references, and the
            // byte stream supplies the content.
            InputSource is = new InputSource(fileUrl.toExternalForm());
            try (InputStream in = this.getClass().getResourceAsStream(configFile)) {
                is.setByteStream(in);

                digester.parse(is);
            }

        } catch (IOException ioe) {
            if (logger.isErrorEnabled()) {
                logger
                        .error(
                                "An error occurred while initializing the WorkFlow Manager",
                                ioe);
            }
            throw new ConfigurationException(
                    "Error occurred while initializing the WorkFlow Manager "
                            + configFile, ioe);
        } catch (SAXException saxe) {
            if (logger.isErrorEnabled()) {
                logger
                        .error("An error occurred while parsing the "
                                + configFile, saxe);
            }
            throw new ConfigurationException(
                    "Error occurred while "
                            + "parsing the workflow configuration file: "
                            + configFile, saxe);
        }

        // Reached only after a successful parse; on failure the exception is thrown first.
        digester.clear();
    }
    
    private void loadStates(String workflowDefinitionName, 
            InputStream workflowDefinitionStream)
            throws ConfigurationException 
    {
        // Same parser setup as the file-based overload. The stream has no system id here, and
        // closing it is left to the caller.
        URL rulesFileName = BaseWorkFlowManagerImpl.class
                .getResource("workflowRules.xml");

        Digester digester = null;
        try {
            digester = DigesterLoader.createDigester(rulesFileName);

            digester.setValidating(true);
            digester.setNamespaceAware(true);
            digester
                    .setProperty(
                            "http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                            "http://www.w3.org/2001/XMLSchema");
            
            digester.setErrorHandler(new SimpleErrorHandler());
            digester.setEntityResolver(resolver != null ? resolver : new WorkFlowEntityResolver());
            digester.push(this);
            digester.parse(workflowDefinitionStream);

        } catch (IOException ioe) {
            if (logger.isErrorEnabled()) {
                logger
                        .error(
                                "An error occurred while initializing the WorkFlow Manager",
                                ioe);
            }
            throw new ConfigurationException(
                    "Error occurred while initializing the WorkFlow Manager."
                        + " Problem processing the stream "
                            + workflowDefinitionName, ioe);
        } catch (SAXException saxe) {
            if (logger.isErrorEnabled()) {
                logger
                        .error("An error occurred while parsing the passed workflow stream "
                                + workflowDefinitionName, saxe);
            }
            throw new ConfigurationException(
                    "Error occurred while "
                            + "parsing the workflow configuration stream: "
                            + workflowDefinitionName, saxe);
        }

        digester.clear();
    }
    
    /**
     * Runs a state's initializer: actions, then rules, then transitions. If an initializer
     * transition passes, its target is initialized in turn, and the last state reached is
     * returned. Without an initializer, or when the state is already initialized, st comes back
     * unchanged. WorkFlowExceptions are rethrown as StateInitializationException.
     */
    private State initState(State st, WorkFlowContext flowContext)
            throws StateInitializationException {

        try {
            if (st.getInitializer() != null && !st.isInitialized()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Initializing state " + st.getName());
                }

                if (st.getInitializer().getActions().size() > 0) {
                    List<Action> actions = st.getInitializer().getActions();

                    if (logger.isDebugEnabled()) {
                        logger.debug("Actions to be processed " + actions.size());
                    }

                    for (int i = 0; i < actions.size(); i++) {
                        Action action = actions.get(i);
                        action.apply(flowContext);
                    }
                }

                if (st.getInitializer().getRules().size() > 0) {
                    List<Rule> rules = st.getInitializer().getRules();

                    if (logger.isDebugEnabled()) {
                        logger.debug("Initializing state: Rules to be processed " + rules.size());
                    }

                    // Results are ignored; these rules run only for their side effects on history.
                    for (int i = 0; i < rules.size(); i++) {
                        Rule r = rules.get(i);
                        // TODO: handle handlers for failure (exceptions etc)
                        r.checkRule(flowContext.getHistory());
                    }
                }

                // Now run any intelligence that needs to be performed here.
                // This must implicitly happen last....
                //
                if (st.getInitializer().getTransitions().size() > 0) {

                    List<Transition> transitions = st.getInitializer().getTransitions();

                    boolean processResult = false;

                    if (logger.isDebugEnabled()) {
                        logger.debug("Initializing state: Transitions to be processed " + transitions.size());
                    }

                    // The first passing transition wins. Its post-transition processing runs
                    // before the target state is initialized.
                    for (int i = 0; i < transitions.size(); i++) {
                        Transition tr = transitions.get(i);

                        // Process the rules for this transition
                        processResult = this.process(tr, flowContext);

                        if (processResult) {
                            // Transition found, set our next state to this
                            // state and initialize this next state. Do NOT do
                            // any queuing work here, since this is a transient
                            // state and should facilitate control processing
                            // only...

                            String stateKey = tr.getNextState();

                            State detState = states.get(stateKey);

                            // Run any post-transition handling.
                            this.postTransition(tr, flowContext);

                            // The chain continues until a state's initializer has no passing
                            // transition; that state is returned.
                            return initState(detState, flowContext);
                        }
                    }
                }
            }
        } catch (WorkFlowException wfe) {
            throw new StateInitializationException(wfe.getMessage(), wfe);
        }

        return st;

    }

    /**
     * Does nothing without a post-processor. Actions run before rules, and rule results are
     * ignored.
     */
    private void postTransition(Transition tr, WorkFlowContext flowContext)
            throws WorkFlowException {
        if (tr.getPostProcessor() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Post transition processor executing: post transition " + tr.getName());
            }

            if (tr.getPostProcessor().getActions().size() > 0) {
                List<Action> actions = tr.getPostProcessor().getActions();

                if (logger.isDebugEnabled()) {
                    logger.debug("Actions to be processed " + actions.size());
                }

                for (int i = 0; i < actions.size(); i++) {
                    Action action = actions.get(i);
                    action.apply(flowContext);
                }
            }

            // Run through all the rules for this transition
            if (tr.getPostProcessor().getRules().size() > 0) {

                List<Rule> rules = tr.getPostProcessor().getRules();

                if (logger.isDebugEnabled()) {
                    logger.debug("Post transition processor executing: Rules to be processed " + rules.size());
                }

                for (int i = 0; i < rules.size(); i++) {
                    Rule r = rules.get(i);
                    // TODO: handle handlers for failure (exceptions etc)
                    r.checkRule(flowContext.getHistory());
                }
            }
        }
    }

    /**
     * Receives the state being left. Actions run before rules, and rule results are ignored.
     */
    private void postState(State st, WorkFlowContext flowContext)
            throws WorkFlowException {
        if (st.getPostProcessor() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Post state processor executing: post state "
                        + st.getName());
            }

            if (st.getPostProcessor().getActions().size() > 0) {

                List<Action> actions = st.getPostProcessor().getActions();

                if (logger.isDebugEnabled()) {
                    logger.debug("Actions to be processed " + actions.size());
                }

                for (int i = 0; i < actions.size(); i++) {
                    Action action = actions.get(i);
                    action.apply(flowContext);
                }
            }

            // Run through all the rules for this state
            if (st.getPostProcessor().getRules().size() > 0) {

                List<Rule> rules = st.getPostProcessor().getRules();

                if (logger.isDebugEnabled()) {
                    logger.debug("Post state processeor executing: Rules to be processed " + rules.size());
                }

                for (int i = 0; i < rules.size(); i++) {
                    Rule r = rules.get(i);
                    // TODO: handle handlers for failure (exceptions etc)
                    r.checkRule(flowContext.getHistory());
                }
            }
        }
    }
    
    /**
     * Stores a copy of the user's <code>SessionHistory</code> in the workflow
     * context, keyed by the active view.
     */
    protected void persistSnapshotToMemory(
            SessionHistory historySnapshot, 
            WorkFlowContext workflowContext) {
        
        // A copy, so later changes to the live history do not alter the stored snapshot. It is
        // stored under the active view.
        SessionHistory historySnapshotCopy = (SessionHistory)
                ObjectCopier.copy(historySnapshot);

        workflowContext.storeWorkFlowSnaphot(
                workflowContext.getActiveView(), historySnapshotCopy);
        
        
    }
}
