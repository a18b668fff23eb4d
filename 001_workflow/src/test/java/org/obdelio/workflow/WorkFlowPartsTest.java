/*
 * Checks the pieces the jobs stand on: how queue loaders fill a queue by category or by question,
 * what a queueing transition does with no loader alias or an unknown one, how the queue rules peek
 * and iterate through stacked queues, and that broken or invalid definitions are refused. load, rs
 * and BASE come from WorkFlowJobsTest; fromString and started serve inline definitions and are
 * also used there.
 */
package org.obdelio.workflow;

import static org.junit.Assert.*;
import static org.obdelio.workflow.WorkFlowJobsTest.BASE;
import static org.obdelio.workflow.WorkFlowJobsTest.load;
import static org.obdelio.workflow.WorkFlowJobsTest.rs;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.obdelio.workflow.exception.ConfigurationException;
import org.obdelio.workflow.exception.WorkFlowException;

/** The loaders, queue iteration and error paths that the jobs rest on. */
public class WorkFlowPartsTest {

    /**
     * Opening tag shared by every inline definition; it points the parser at workflow.xsd, against
     * which the definitions are checked.
     */
    static final String HEAD = "<workflow xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
            + " xsi:noNamespaceSchemaLocation='workflow.xsd'>";

    static BaseWorkFlowManagerImpl fromString(String xml) {
        BaseWorkFlowManagerImpl m = new BaseWorkFlowManagerImpl();
        // getBytes uses the platform charset; the inline definitions here are plain ASCII.
        m.init("inline", new ByteArrayInputStream(xml.getBytes()));
        return m;
    }

    static WorkFlowContext started(BaseWorkFlowManagerImpl m) {
        WorkFlowContext ctx = new WorkFlowContext();
        m.start(ctx);
        return ctx;
    }

    @Test
    public void loadersQueueByCategoryAndByQuestion() {
        BaseWorkFlowManagerImpl m = load("/defs/queue.xml");
        WorkFlowContext ctx = started(m);
        // The category answer queues one node per section, here s1 alone, and the flow ends.
        assertEquals("obdelioWorkflowEndView", m.getNextMapping(rs("mode", "category"), ctx).getViewName());
        QueueWrapper section = (QueueWrapper) ctx.getHistory().peek();
        assertEquals("section", section.getElementType());
        assertEquals("s1", ((QueueNode) section.get()).getValue());
        assertEquals(1, section.queueSize());

        ctx = started(m);
        // The questions answer queues one node per answered question in answer order: mode first,
        // then x.
        m.getNextMapping(rs("mode", "questions", "x", "1"), ctx);
        QueueWrapper asked = (QueueWrapper) ctx.getHistory().peek();
        assertEquals("asked", asked.getElementType());
        assertEquals("mode", ((QueueNode) asked.remove()).getName());
        assertEquals("x", ((QueueNode) asked.remove()).getName());
    }

    @Test
    public void queueingNeedsTheAliasOfALoadedLoader() {
        BaseWorkFlowManagerImpl m = load("/defs/queue.xml");
        WorkFlowContext ctx = started(m);
        try {
            // none reaches a queueing transition that names no loader alias, which fails with
            // WorkFlowException.
            m.getNextMapping(rs("mode", "none"), ctx);
            fail();
        } catch (WorkFlowException expected) {
            assertTrue(expected.getMessage().contains("alias must be specified"));
        }
        try {
            m.getNextMapping(rs("mode", "unknown"), ctx);
            fail();
        } catch (RuntimeException expected) {
            // An unknown alias fails too, and the context is still on start afterwards.
            assertEquals("start", ctx.getActiveState().getName());
        }
    }

    @Test
    public void queueRulesPeekAndIterateThroughNestedQueues() {
        BaseWorkFlowManagerImpl m = load("/defs/queue.xml");
        Rule iterate = m.getState("pet").getInitializer().getRules().get(0);
        Rule peek = ((Transition) m.getState("pet").getTransitions().get(0)).getRules().get(0);
        SessionHistory h = new SessionHistory();
        // With nothing on the stack both rules are false.
        assertFalse(peek.checkRule(h));
        assertFalse(iterate.checkRule(h));

        QueueWrapper outer = new QueueWrapper("room");
        outer.add(new QueueNode("room", "kitchen"));
        h.stackElement(outer);
        h.stackElement(new QueueWrapper("pet"));
        // An empty pet queue lies on top of a room queue holding kitchen, so peek is false.
        assertFalse(peek.checkRule(h));
        // an exhausted queue whose property is set gives way to the one below
        h.setProperty("pet", "dog");
        // iterate drops the drained pet queue and takes kitchen into the property room, leaving
        // the emptied room queue as the one item stacked.
        assertTrue(iterate.checkRule(h));
        assertEquals("kitchen", h.getProperty("room"));
        assertEquals(1, h.stackSize());
    }

    @Test
    public void definitionsAreValidatedAndBrokenOnesRefused() {
        try {
            // an element that the schema does not know
            fromString(HEAD + "<state name='s' viewName='v'><banana/></state></workflow>");
            fail();
        } catch (ConfigurationException expected) {
        }
        try {
            // The same malformed file is a ConfigurationException from init but reaches registry
            // callers as a WorkFlowException saying Can not configure.
            load("/defs/malformed.xml");
            fail();
        } catch (ConfigurationException expected) {
        }
        try {
            WorkFlowTypeRegistry.getInstance(new WorkFlowKey("malformed", BASE), "/defs/malformed.xml");
            fail();
        } catch (WorkFlowException expected) {
            assertTrue(expected.getMessage().contains("Can not configure"));
        }
        try {
            // An unclosed element is refused as well.
            fromString(HEAD + "<state name='s'>");
            fail();
        } catch (ConfigurationException expected) {
        }
        try {
            // A rule type naming a class that cannot be loaded is refused when the definition
            // loads, not when the rule first runs.
            fromString(HEAD + "<state name='s'><transition nextState='s'><rule type='org.example.NoRule'/>"
                    + "</transition></state></workflow>");
            fail();
        } catch (ConfigurationException expected) {
        }
    }
}
