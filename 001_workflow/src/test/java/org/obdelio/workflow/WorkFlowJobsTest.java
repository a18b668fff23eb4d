/*
 * Drives the workflow engine end to end, one test per job, against XML definitions on the test
 * classpath. Each test builds a BaseWorkFlowManagerImpl from a resource path, a stream or an
 * inline string. It then moves a WorkFlowContext through start and getNextMapping with
 * ResponseSets and checks the views, the active state and the SessionHistory. WorkFlowTypeRegistry
 * and WorkFlowRegistry are reached through static getInstance calls and return cached managers, so
 * each test uses a distinct workflow type key such as w1 or w13. WorkFlowPartsTest reuses load, rs
 * and BASE.
 */
package org.obdelio.workflow;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.obdelio.workflow.actions.PopulateQueueAction;
import org.obdelio.workflow.actions.RemoveAnswerHistoryAction;
import org.obdelio.workflow.actions.RemoveSessionPropertyAction;
import org.obdelio.workflow.conditions.MultipleStringMatchCondition;
import org.obdelio.workflow.conditions.ResponseSizeCondition;
import org.obdelio.workflow.exception.MissingValueHandlerException;
import org.obdelio.workflow.handlers.DateValueHandler;
import org.obdelio.workflow.rules.GenericAndRule;
import org.obdelio.workflow.rules.GenericOrRule;
import org.obdelio.workflow.rules.QueueIterateRule;
import org.obdelio.workflow.rules.QueuePeekRule;
import org.obdelio.workflow.util.WorkFlowEntityResolver;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/** One test per job W1 to W13 of the workflow engine. */
public class WorkFlowJobsTest {

    /**
     * The manager class name passed in every WorkFlowKey and to WorkFlowRegistry.
     */
    static final String BASE = BaseWorkFlowManagerImpl.class.getName();

    /**
     * Builds a manager from a classpath resource path; WorkFlowPartsTest expects init to throw
     * ConfigurationException for a broken or invalid definition.
     */
    static BaseWorkFlowManagerImpl load(String file) {
        BaseWorkFlowManagerImpl m = new BaseWorkFlowManagerImpl();
        m.init(file);
        return m;
    }

    /**
     * Takes alternating question ids and values, so rs("q1", "yes") is one response; an odd count
     * throws ArrayIndexOutOfBoundsException at the last id. A repeated id, as in the four pets
     * answers of w8, is passed to addResponse once for each value.
     */
    static ResponseSet rs(String... pairs) {
        ResponseSet r = new ResponseSet();
        for (int i = 0; i < pairs.length; i += 2) {
            r.addResponse(pairs[i], pairs[i + 1]);
        }
        return r;
    }

    /**
     * Linear scan by name; an unknown name fails the test with an AssertionError that carries the
     * name instead of returning null.
     */
    static Transition transition(State s, String name) {
        for (Transition t : s.getTransitions()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Checks that every attribute and nested element of full.xml lands on the model: the state's
     * view, filter, default and flags, the initializer's action, rule and auto transition, the
     * queueing attributes, filters and conditions of a transition, and both post-processors.
     */
    @Test
    public void w1BuildsEveryPartOfAFileDefinition() {
        BaseWorkFlowManagerImpl m = load("/defs/full.xml");
        State start = m.getState("start");
        assertEquals("startView", start.getViewName());
        assertEquals("org.example.PageFilter", start.getViewFilterClassname());
        assertEquals("end", start.getDefaultNextState());
        assertTrue(start.isAllowBackNavigation());
        assertFalse(start.isEndState());
        assertTrue(m.getState("end").isEndState());

        StateInitializer si = start.getInitializer();
        // Each get(0) cast fixes the order: the first configured action, rule or transition must
        // be of the asserted class, otherwise the cast throws ClassCastException.
        PopulateQueueAction populate = (PopulateQueueAction) si.getActions().get(0);
        assertEquals("q0", populate.getQuestionId());
        assertEquals("items", populate.getQueueName());
        assertTrue(populate.isUseContext());
        assertTrue(si.getRules().get(0) instanceof QueuePeekRule);
        AutoTransition hop = (AutoTransition) si.getTransitions().get(0);
        assertEquals("hop", hop.getName());
        assertEquals("end", hop.getNextState());
        assertEquals("item", hop.getInputProperty());
        assertTrue(hop.isCleanUp());
        assertTrue(hop.getRules().get(0) instanceof GenericOrRule);
        assertEquals("p", ((RemoveSessionPropertyAction) hop.getPostProcessor().getActions().get(0))
                .getSessionPropertyName());

        StateTransition pick = (StateTransition) transition(start, "pick");
        assertEquals("end", pick.getNextState());
        assertTrue(pick.isPersist() && pick.isQueueInput() && pick.isCleanUp());
        assertEquals("item", pick.getInputProperty());
        assertEquals("v", pick.getInputValue());
        assertEquals("byResponse", pick.getQueueBy());
        assertEquals("q1", pick.getQueueQuestionId());
        // Index 1 is the second filter, so the transition must keep at least two filters in
        // document order.
        assertEquals("other", pick.getFilters().get(1).getValue());
        Rule rule = pick.getRules().get(0);
        assertTrue(rule instanceof GenericAndRule);
        MultipleStringMatchCondition colors = (MultipleStringMatchCondition) rule.getRuleConditions().get(0);
        assertEquals("q1", colors.getQuestionId());
        // The condition holds its list of values as one semicolon separated string, unsplit.
        assertEquals("red;blue;green", colors.getValue());
        ResponseSizeCondition size = (ResponseSizeCondition) rule.getRuleConditions().get(1);
        assertEquals("g", size.getQuestionGroup());
        assertEquals(2, size.getResponseSize());
        assertTrue(size.isUseContext());
        assertTrue(pick.getPostProcessor().getRules().get(0) instanceof QueueIterateRule);

        RemoveAnswerHistoryAction remove = (RemoveAnswerHistoryAction) start.getPostProcessor().getActions().get(0);
        assertEquals("a;b", remove.getQuestionId());
        assertEquals("g", remove.getQuestionGroup());
        assertTrue(start.getPostProcessor().getRules().get(0) instanceof GenericAndRule);

        // The registry loads a file once per workflow type, whatever the case of the type.
        Object byType = WorkFlowTypeRegistry.getInstance(new WorkFlowKey("w1", BASE), "/defs/full.xml");
        // The manager built from full.xml holds the two states start and end.
        assertEquals(2, ((BaseWorkFlowManagerImpl) byType).getStates().size());
        // The second call asks for W1 with another file and gets the same instance, so the cached
        // manager is returned and flow.xml is not read.
        assertSame(byType, WorkFlowTypeRegistry.getInstance(new WorkFlowKey("W1", BASE), "/defs/flow.xml"));
    }

    @Test
    public void w2LoadsADefinitionFromAStream() throws Exception {
        BaseWorkFlowManagerImpl m = new BaseWorkFlowManagerImpl();
        // try-with-resources closes each stream once init returns, so init has to read the whole
        // definition before then.
        try (InputStream in = getClass().getResourceAsStream("/defs/flow.xml")) {
            m.init("flow", in);
        }
        assertEquals("startView", m.start(new WorkFlowContext()).getViewName());
        WorkFlowManager byType;
        try (InputStream in = getClass().getResourceAsStream("/defs/queue.xml")) {
            // The third argument is the entity resolver that w13 passes; null here.
            byType = (WorkFlowManager) WorkFlowTypeRegistry.getInstance(new WorkFlowKey("w2", BASE), in, null);
        }
        assertEquals("pickView", byType.start(new WorkFlowContext()).getViewName());
    }

    @Test
    public void w3LoadsTheDefaultDefinitionOfTheSettings() {
        BaseWorkFlowManagerImpl m = new BaseWorkFlowManagerImpl();
        // Without arguments init reads the default definition named in the settings, recognised
        // here by its state fifth.
        m.init();
        assertTrue(m.statesContainsKey("fifth"));
        assertEquals("startView", m.start(new WorkFlowContext()).getViewName());
        Object byClass = WorkFlowRegistry.getInstance(BASE);
        // WorkFlowRegistry caches by class name alone, so a second call gives back the same
        // manager.
        assertSame(byClass, WorkFlowRegistry.getInstance(BASE));
        assertTrue(((BaseWorkFlowManagerImpl) byClass).statesContainsKey("fifth"));
        // A key without a file path loads the same default definition.
        Object byType = WorkFlowTypeRegistry.getInstance(new WorkFlowKey("w3", BASE));
        assertTrue(((BaseWorkFlowManagerImpl) byType).statesContainsKey("fifth"));
    }

    @Test
    public void w4StartRunsTheInitializerAndShowsTheStartView() {
        BaseWorkFlowManagerImpl m = load("/defs/flow.xml");
        WorkFlowContext ctx = new WorkFlowContext();
        assertEquals("startView", m.start(ctx).getViewName());
        assertEquals("start", ctx.getActiveState().getName());
        // started is set by the start state's initializer, so start runs the initializer before it
        // returns the mapping.
        assertEquals("yes", ctx.getHistory().getProperty("started"));
        // a start state whose initializer hops on starts at the state it hops to
        m.setStartState("b");
        ctx = new WorkFlowContext();
        // With flag set to on, the auto transition of b's initializer fires, so start ends on c
        // and returns cView instead of bView.
        ctx.getHistory().setProperty("flag", "on");
        assertEquals("cView", m.start(ctx).getViewName());
        assertEquals("c", ctx.getActiveState().getName());
    }

    @Test
    public void w5NavigatesByTransitionsDefaultsAndEndStates() {
        BaseWorkFlowManagerImpl m = load("/defs/flow.xml");
        WorkFlowContext ctx = new WorkFlowContext();
        m.start(ctx);
        // YES selects the transition to a, and the history stores the answer exactly as given.
        ViewMapping vm = m.getNextMapping(rs("q1", "YES"), ctx);
        assertEquals("aView", vm.getViewName());
        assertTrue(vm.isBackNavigationAllowed());
        // The filter class of the view that is now active comes from state a's definition and is
        // read through the context.
        assertEquals("org.example.AFilter", ctx.getFilterClassnameForActiveView());
        assertEquals("YES", ctx.getHistory().getSingleResponse("q1").getValue());
        // history properties: set by the transition's post-processor, removed by the left state's
        assertEquals("toA", vm.getViewProperty("via"));
        assertNull(vm.getViewProperty("started"));

        // later matches no transition of a, so getNextMapping returns null and the context stays
        // on a.
        assertNull(m.getNextMapping(rs("q2", "later"), ctx));
        assertEquals("a", ctx.getActiveState().getName());
        vm = m.getNextMapping(rs("q2", "done"), ctx);
        // done leads to an end state; its mapping carries the built-in end view name and here
        // disallows back navigation.
        assertEquals("obdelioWorkflowEndView", vm.getViewName());
        assertFalse(vm.isBackNavigationAllowed());

        // Each branch needs a fresh context that begins at start: maybe selects b and other ends
        // on c.
        ctx = new WorkFlowContext();
        m.start(ctx);
        assertEquals("bView", m.getNextMapping(rs("q1", "maybe"), ctx).getViewName());
        ctx = new WorkFlowContext();
        m.start(ctx);
        assertEquals("cView", m.getNextMapping(rs("q1", "other"), ctx).getViewName());

        // a state without a view name gives a mapping without one
        m = WorkFlowPartsTest.fromString(WorkFlowPartsTest.HEAD
                + "<state name='start' defaultNextState='x'/><state name='x'/></workflow>");
        ctx = WorkFlowPartsTest.started(m);
        assertNull(m.getNextMapping(rs("q1", "yes"), ctx).getViewName());
        assertEquals("x", ctx.getActiveState().getName());
    }

    /** Every condition class, built from conditions.xml, against a history that meets it. */
    @Test
    public void w6EveryConditionIsReachableFromADefinition() {
        State check = load("/defs/conditions.xml").getState("start");
        // a history that meets every condition fails the three negations; an empty one the reverse
        List<String> negative = Arrays.asList("EmptyQueue", "NoResponse", "SessionPropertyUnset");

        // Every entry below feeds one condition of conditions.xml, for example one node queued
        // under items, two answers to m against one to n, and a property p set to X.
        SessionHistory h = new SessionHistory();
        QueueWrapper items = new QueueWrapper("items");
        items.add(new QueueNode("items", "v1"));
        h.stackElement(items);
        h.addResponses("b", Arrays.<Object>asList(Boolean.TRUE));
        h.setProperty("idx", "2");
        h.addResponses("addr-2", Arrays.<Object>asList("x"));
        h.addResponses("m", Arrays.<Object>asList("1", "2"));
        h.addResponses("c", Arrays.<Object>asList("BLUE"));
        h.addResponses("n", Arrays.<Object>asList("1"));
        h.setProperty("p", "X");
        // The answer to r is stored inside question group g through the three-argument
        // addResponses.
        h.addResponses("r", "g", Arrays.<Object>asList("1"));
        // The property l holds a list, not a string.
        h.setProperty("l", Arrays.asList("b"));
        h.addResponses("s", Arrays.<Object>asList("yes"));
        for (Transition t : check.getTransitions()) {
            // The transition name is the assertion message, so a failure names the condition; the
            // first rule of each transition must hold unless the name is one of the three
            // negations.
            assertEquals(t.getName(), !negative.contains(t.getName()), t.getRules().get(0).checkRule(h));
        }
        // the answer to s was given outside the context that the queue property now sets
        h.setProperty("items", "v1");
        assertFalse(transition(check, "StringMatch").getRules().get(0).checkRule(h));

        SessionHistory empty = new SessionHistory();
        for (Transition t : check.getTransitions()) {
            // Conditions named QueueType or QueueValue are left out on the empty history; the test
            // makes no claim for them there.
            if (!t.getName().startsWith("QueueType") && !t.getName().startsWith("QueueValue")) {
                assertEquals(t.getName(), negative.contains(t.getName()), t.getRules().get(0).checkRule(empty));
            }
        }
    }

    @Test
    public void w7InitializerHopsOnThroughAnAutoTransition() {
        BaseWorkFlowManagerImpl m = load("/defs/flow.xml");
        WorkFlowContext ctx = new WorkFlowContext();
        m.start(ctx);
        ctx.getHistory().setProperty("flag", "on");
        // With flag on, no leads to b, whose initializer hops on to c and sets hopped; without
        // flag the hop's rule fails and b's own view is shown.
        assertEquals("cView", m.getNextMapping(rs("q1", "no"), ctx).getViewName());
        assertEquals("c", ctx.getActiveState().getName());
        assertEquals("yes", ctx.getHistory().getProperty("hopped"));

        ctx = new WorkFlowContext();
        m.start(ctx);
        assertEquals("bView", m.getNextMapping(rs("q1", "no"), ctx).getViewName());
        assertNull(ctx.getHistory().getProperty("hopped"));
    }

    @Test
    public void w8QueuesIteratesWithContextsAndCleansUp() {
        BaseWorkFlowManagerImpl m = load("/defs/queue.xml");
        WorkFlowContext ctx = new WorkFlowContext();
        SessionHistory h = ctx.getHistory();
        m.start(ctx);
        // Four pets answers, minus none, which the transition's filter skips, leave dog, cat and
        // fish; dog is taken into the property pet, so two stay queued.
        assertEquals("petView", m.getNextMapping(rs("pets", "dog", "pets", "none", "pets", "cat", "pets", "fish"), ctx).getViewName());
        assertEquals("dog", h.getProperty("pet"));
        assertEquals(2, h.peek().queueSize());
        // Each age answer is stored in the context pet=current pet, then the next pet is taken
        // from the queue.
        assertEquals("petView", m.getNextMapping(rs("age", "3"), ctx).getViewName());
        assertEquals("cat", h.getProperty("pet"));
        assertEquals("3", h.getResponses("age", new AnswerProperty("pet", "dog")).get(0).getValue());
        assertEquals(0, h.getResponses("age", new AnswerProperty("pet", "cat")).size());
        // the same question in another queue context keeps the answers of the first
        assertEquals("petView", m.getNextMapping(rs("age", "4"), ctx).getViewName());
        assertEquals("3", h.getResponses("age", new AnswerProperty("pet", "dog")).get(0).getValue());
        assertEquals("4", h.getResponses("age", new AnswerProperty("pet", "cat")).get(0).getValue());
        // a context handed out is a copy
        Answer dog = h.getResponses("age", new AnswerProperty("pet", "dog")).get(0);
        dog.getContext().addProperty(new AnswerProperty("pet", "cat"));
        assertEquals(1, dog.getContext().getPropertySize());
        // all the properties must match: fish matches none
        assertTrue(h.getResponses("age", new LinkedHashSet<AnswerProperty>(Arrays.asList(
                new AnswerProperty("pet", "fish"), new AnswerProperty("pet", "cat")))).isEmpty());
        // an answer stored without a context is not one of a context
        SessionHistory bare = new SessionHistory();
        // The bare history holds an answer with a null context next to dog, so only dog matches a
        // context query, whether by the whole context or by one of its properties.
        bare.addAnswerSet("n", new LinkedHashSet<Answer>(Arrays.asList(new Answer(null, "x"), dog)));
        assertEquals(1, bare.getResponses("n", dog.getContext()).size());
        assertEquals(1, bare.getResponses("n", new AnswerProperty("pet", "dog")).size());
        // Removing by dog's context takes away dog alone and leaves x as the single response.
        bare.removeAnswers("n", dog.getContext());
        assertEquals("x", bare.getSingleResponse("n").getValue());

        // The third age answer drains the queue: pet is cleared and the flow moves on to
        // summaryView.
        assertEquals("summaryView", m.getNextMapping(rs("age", "5"), ctx).getViewName());
        assertNull(h.getProperty("pet"));
        // the drained pet queue is gone; the summary initializer queued the pets again
        // (unfiltered) and removed both questions
        assertEquals(1, h.stackSize());
        assertEquals("again", h.peek().getElementType());
        // Four, not three: the unfiltered load keeps the answer none as well.
        assertEquals(4, h.peek().queueSize());
        assertTrue(h.getResponses("pets").isEmpty() && h.getResponses("age").isEmpty());
    }

    @Test
    public void w9JumpsToANamedState() {
        BaseWorkFlowManagerImpl m = load("/defs/flow.xml");
        WorkFlowContext ctx = new WorkFlowContext();
        ctx.getHistory().setProperty("flag", "on");
        // With true the context ends on c, so b's initializer ran and hopped; with false the
        // context simply shows aView.
        m.setStartState("b", true, ctx);
        assertEquals("c", ctx.getActiveState().getName());
        m.setStartState("a", false, ctx);
        assertEquals("aView", ctx.getActiveView());
        // a jump moves that context only; the start key moves without a context
        assertEquals("startView", m.start(new WorkFlowContext()).getViewName());
        m.setStartState("a");
        assertEquals("aView", m.start(new WorkFlowContext()).getViewName());
    }

    @Test
    public void w10SnapshotsTheHistoryOfEachView() {
        BaseWorkFlowManagerImpl m = load("/defs/flow.xml");
        WorkFlowContext ctx = new WorkFlowContext();
        // Enabling snapshots makes the context store a copy of the history under the name of each
        // view the flow moves on from.
        ctx.setWorkFlowHistorySnapshot(true);
        m.start(ctx);
        m.getNextMapping(rs("q1", "yes"), ctx);
        m.getNextMapping(rs("q2", "later"), ctx);
        // The startView snapshot holds q1, answered on that view, but not q2, which was answered
        // later on aView.
        SessionHistory first = ctx.getSnapshotFromStore("startView");
        assertEquals("yes", first.getSingleResponse("q1").getValue());
        assertNull(first.getSingleResponse("q2"));
        assertEquals("later", ctx.getSnapshotFromStore("aView").getSingleResponse("q2").getValue());
        // Removing q1 from the live history leaves the snapshot's q1 in place.
        ctx.getHistory().removeQuestionAndResponses("q1", null);
        assertEquals("yes", first.getSingleResponse("q1").getValue());

        // a snapshot with a queue on the stack
        m = load("/defs/queue.xml");
        ctx = new WorkFlowContext();
        ctx.setWorkFlowHistorySnapshot(true);
        m.start(ctx);
        m.getNextMapping(rs("pets", "dog", "pets", "cat"), ctx);
        m.getNextMapping(rs("age", "3"), ctx);
        // The petView snapshot is taken after the answer 3; after the answer 4 it still shows one
        // pet queued and one age answer, although the live queue has moved on.
        SessionHistory pet = ctx.getSnapshotFromStore("petView");
        m.getNextMapping(rs("age", "4"), ctx);
        assertEquals(1, pet.peek().queueSize());
        assertEquals(1, pet.getResponses("age").size());
    }

    @Test
    public void w11FormatsDatesWithTheConfiguredHandler() throws Exception {
        // A fixed date and time in the default time zone, so formatting gives back the same clock
        // time whatever zone the test runs in.
        Date date = new GregorianCalendar(2020, Calendar.JANUARY, 2, 15, 30).getTime();
        // The factory picks a handler by the class of the value; a Date is expected to get
        // DateValueHandler.
        AnswerValueHandler handler = AnswerValueHandlerFactory.getValueHandler(date);
        assertTrue(handler instanceof DateValueHandler);
        assertEquals("01/02/2020 15:30", handler.format(date));
        // without a configured format
        new DateValueHandler() {{
            WorkFlowConfig set = wc;
            wc = WorkFlowConfig.getInstance("w11", new ByteArrayInputStream(new byte[0]));
            try {
                // With no format configured, the handler's own pattern must give the same text as
                // the configured one.
                assertEquals("01/02/2020 15:30", format(date));
            } finally {
                wc = set;
            }
        }};
        try {
            // No handler is configured for String, so the factory throws
            // MissingValueHandlerException whose message names the class.
            AnswerValueHandlerFactory.getValueHandler("plain text");
            fail("no handler is configured for java.lang.String");
        } catch (MissingValueHandlerException e) {
            assertEquals("No handler found for: java.lang.String", e.getMessage());
        }
    }

    @Test
    public void w12TestExecutorPrintsSevenViews() {
        // System.out is replaced by an autoflushing buffer and restored in finally, so a failing
        // main still leaves console output working for the rest of the run.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            WorkFlowTestExecutor.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Splitting on runs of line breaks ignores blank lines and either line ending; all seven
        // lines must appear, in this order.
        assertArrayEquals(new String[] {"START==> startView", "FIRST VIEW==> firstView",
            "SECOND VIEW==> secondView", "THIRD VIEW==> thirdView", "FOURTH VIEW==> fourthView",
            "FIFTH VIEW==> fifthView", "SIXTH VIEW==> obdelioWorkflowEndView"},
            buf.toString().trim().split("\\R+"));
    }

    @Test
    public void w13ACustomEntityResolverIsUsedByTheParser() throws Exception {
        final List<String> asked = new ArrayList<String>();
        // Records each system id it is asked for and always answers with the schema packaged next
        // to BaseWorkFlowManagerImpl.
        EntityResolver resolver = (publicId, systemId) -> {
            asked.add(systemId);
            return new InputSource(BaseWorkFlowManagerImpl.class.getResourceAsStream("workflow.xsd"));
        };
        // The registry lookup and the direct init each ask the resolver once, which is why exactly
        // two ids are expected below.
        WorkFlowTypeRegistry.getInstance(new WorkFlowKey("w13", BASE), "/defs/flow.xml", resolver);
        BaseWorkFlowManagerImpl m = new BaseWorkFlowManagerImpl();
        m.setCustomEntityResolver(resolver);
        try (InputStream in = getClass().getResourceAsStream("/defs/flow.xml")) {
            m.init("w13", in);
        }
        assertEquals(2, asked.size());
        // The file-loaded definition resolves the schema inside /defs, while the stream-loaded one
        // gives an id that ends in /workflow.xsd.
        assertTrue(asked.get(0).endsWith("/defs/workflow.xsd") && asked.get(1).endsWith("/workflow.xsd"));

        // WorkFlowEntityResolver reads the workflow schema from the classpath and resolves other
        // locations against xml-base-directory
        WorkFlowEntityResolver wer = new WorkFlowEntityResolver();
        // The workflow schema comes back as a byte stream read from the classpath.
        assertNotNull(wer.resolveEntity(null, "file:/defs/workflow.xsd").getByteStream());
        // Only the file name is kept under the base directory: file:/defs/other.xsd becomes
        // ./other.xsd with the platform's separator.
        assertEquals("." + File.separator + "other.xsd", wer.resolveEntity(null, "file:/defs/other.xsd").getSystemId());
    }
}
