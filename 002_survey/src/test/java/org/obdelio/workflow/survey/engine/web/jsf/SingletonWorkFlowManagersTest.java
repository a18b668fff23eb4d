package org.obdelio.workflow.survey.engine.web.jsf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.obdelio.workflow.survey.engine.web.jsf.WebAppRunner.get;
import static org.obdelio.workflow.survey.engine.web.jsf.WebAppRunner.submit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.obdelio.workflow.BaseWorkFlowManagerImpl;
import org.obdelio.workflow.WorkFlowConfig;
import org.obdelio.workflow.WorkFlowKey;
import org.obdelio.workflow.WorkFlowTypeRegistry;

/**
 * workflow.manager.singletons=true: the users of a key label share one manager. Runs in a JVM of
 * its own (surefire reuses no fork), where the engine's settings are read from here first.
 */
public class SingletonWorkFlowManagersTest {

    @BeforeClass
    public static void singletonSettings() throws Exception {
        Properties settings = new Properties();
        settings.load(WorkFlowConfig.class.getResourceAsStream("/workflow.properties"));
        settings.setProperty("workflow.manager.singletons", "true");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        settings.store(bytes, null);
        WorkFlowConfig.getInstance("workflow", new ByteArrayInputStream(bytes.toByteArray()));
        WebAppRunner.start();
    }

    static final WorkFlowKey KEY = new WorkFlowKey("SAMPLE-SURVEY", "org.obdelio.workflow.BaseWorkFlowManagerImpl");

    @Test
    public void usersOfAKeyLabelShareOneManager() throws Exception {
        String page = get("/survey.faces?user_name=8&workflowKeyLabel=SAMPLE-SURVEY&fileResource=false");
        assertTrue(page, page.contains("What is your name?"));
        Object manager = WorkFlowTypeRegistry.getInstance(KEY);
        // the manager that the start loaded from the database, not a new one of the default file
        assertNotNull(((BaseWorkFlowManagerImpl) manager).getState("petCare"));
        page = submit(page, "next", "NAME", "Ed", "PET", "DOG");
        assertTrue(page, page.contains("How do you care for your pet?"));

        // a second user starts at the start state while the first is on page two
        WebAppRunner.newBrowser();
        page = get(SurveyWebAppTest.START);
        assertTrue(page, page.contains("What is your name?"));
        assertSame(manager, WorkFlowTypeRegistry.getInstance(KEY));
    }
}
