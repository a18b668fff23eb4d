/*
 * Drives the survey web application over HTTP through WebAppRunner and checks both the HTML it
 * returns and the rows it writes. Every test begins in a fresh browser session, starts a survey
 * from START or a variant of it, and moves through the pages by submitting forms with next or
 * back. Answers are checked on the page text and form fields, and in the SURVEY and SURVEY_ANSWER
 * tables read straight from the application's database. The server and its database last for the
 * whole run, so survey counts are taken as before-and-after differences and answer rows are read
 * for the newest survey id.
 */
package org.obdelio.workflow.survey.engine.web.jsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obdelio.workflow.survey.engine.web.jsf.WebAppRunner.database;
import static org.obdelio.workflow.survey.engine.web.jsf.WebAppRunner.get;
import static org.obdelio.workflow.survey.engine.web.jsf.WebAppRunner.submit;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.obdelio.workflow.survey.engine.gui.taglib.XslTag;

/**
 * The survey pages as a browser uses them, against the application in embedded Tomcat.
 */
public class SurveyWebAppTest {

    /**
     * User, key label and definition file are the start parameters the page insists on; tests
     * append to this or replace parts of it.
     */
    static final String START = "/survey.faces?user_name=7&workflowKeyLabel=SAMPLE-SURVEY"
            + "&workflowDefinitionFile=sample-survey.xml&saveSnapshots=true";

    @Before
    public void startBrowser() throws Exception {
        // Boots Tomcat only the first time; later calls just return the same base.
        WebAppRunner.start();
        // Drops the cookies, so each test begins a new session and with it a new survey.
        WebAppRunner.newBrowser();
    }


    @Test
    public void startLinkCreatesSurveyAndShowsFirstPage() throws Exception {
        long before = database().queryForLong("SELECT COUNT(*) FROM SURVEY");
        String page = get(START);
        // get puts the status code on the first line, so this checks for 200 before the body.
        assertTrue(page, page.startsWith("200"));
        // The start link alone must create exactly one survey row.
        assertEquals(before + 1, database().queryForLong("SELECT COUNT(*) FROM SURVEY"));
        assertTrue(page, page.contains("What is your name?"));
        assertTrue(page, page.contains("type=\"radio\" id=\"PET-1\" name=\"PET\" value=\"DOG\""));
        // the sub-question of the choice DOG, under its choice
        assertTrue(page, page.contains("name=\"PETa1DOG_NAME\""));
        // The first page offers no Back button.
        assertFalse("no page before the first", page.contains("value=\"Back\""));
    }

    @Test
    public void startIsRefusedWithoutItsParameters() throws Exception {
        // Each of the three start parameters is dropped in turn, and each absence has its own
        // message.
        assertTrue(get("/survey.faces?workflowKeyLabel=SAMPLE-SURVEY&workflowDefinitionFile=sample-survey.xml")
                .contains("[user_name] parameter is not present"));
        assertTrue(get("/survey.faces?user_name=7&workflowDefinitionFile=sample-survey.xml")
                .contains("Workflow key for this flow is missing"));
        assertTrue(get("/survey.faces?user_name=7&workflowKeyLabel=SAMPLE-SURVEY")
                .contains("Workflow file not defined for this flow"));
    }

    @Test
    public void answersPickTheNextPageAndBackShowsThemAgain() throws Exception {
        // The sub-question field is posted together with its parent choice DOG.
        String page = submit(get(START), "next", "NAME", "Ann", "PET", "DOG", "PETa1DOG_NAME", "Rex");
        assertTrue(page, page.contains("Confirmed your responses."));
        assertTrue(page, page.contains("How do you care for your pet?"));
        assertTrue(page, page.contains("value=\"Back\""));
        // the confirmed page's answers are stored
        long survey = database().queryForLong("SELECT MAX(SURVEY_ID) FROM SURVEY");
        // NAME, PET and the dog's name, the three answers of page one, are stored under the newest
        // survey.
        assertEquals(3, database().queryForLong("SELECT COUNT(*) FROM SURVEY_ANSWER WHERE SURVEY_ID = ?", survey));

        page = submit(page, "back");
        // Back shows page one again with every answer filled in, the nested one included.
        assertTrue(page, page.contains("name=\"NAME\" value=\"Ann\""));
        assertTrue(page, page.contains("value=\"DOG\" checked"));
        assertTrue(page, page.contains("name=\"PETa1DOG_NAME\" value=\"Rex\""));

        // PET=NONE sends the flow's rule to the no-pet page instead.
        page = submit(page, "next", "NAME", "Ann", "PET", "NONE");
        assertTrue("the rule picks the other page", page.contains("Why do you have no pet?"));
    }

    @Test
    public void endViewShowsEveryStoredAnswer() throws Exception {
        String page = submit(get(START), "next", "NAME", "Bob", "PET", "DOG", "PETa1DOG_NAME", "Fido");
        page = submit(page, "next", "CARE", "WALK", "CARE", "PLAY");
        assertTrue(page, page.contains("the survey is complete"));
        long survey = database().queryForLong("SELECT MAX(SURVEY_ID) FROM SURVEY");
        List<String> answers = database().queryForList(
                "SELECT ANSWER_KEY FROM SURVEY_ANSWER WHERE SURVEY_ID = ? ORDER BY ANSWER_KEY", String.class, survey);
        // Ordered by ANSWER_KEY, both pages' answers, including both CARE values, read as this
        // list of five.
        assertEquals("[Bob, DOG, Fido, PLAY, WALK]", answers.toString());
        // the summary of the stored answers, with the survey's database bundle
        assertTrue(page, page.contains("Your dog's name (database text)") && page.contains("Fido"));
    }

    @Test
    public void surveyComponentWithoutItsResourceBundleAttribute() throws Exception {
        // A page whose survey component has no resource-bundle attribute still renders its page
        // element.
        String page = get("/plain.faces");
        assertTrue(page, page.contains("class=\"survey-page\" id=\"P\""));
        // the stylesheet loads through a plain class loader too
        new XslTag();
        new ObdelioSurveyPageRenderer();
    }

    @Test
    public void startAtNamedState() throws Exception {
        // The state parameter starts the flow at a named state instead of the first page.
        String page = get(START + "&state=noPet");
        assertTrue(page, page.contains("Why do you have no pet?"));
    }

    @Test
    public void viewFilterOfTheStateNarrowsThePage() throws Exception {
        // Another definition file, whose state filter leaves only the pet question on the page.
        String page = get(START.replace("sample-survey.xml", "filtered-survey.xml"));
        assertTrue(page, page.contains("Which pet do you have?"));
        assertFalse(page, page.contains("What is your name?"));
    }

    @Test
    public void textsFromTheDatabaseBundle() throws Exception {
        // With database bundles on, the page texts come from the database instead of the default
        // ones.
        String page = get(START + "&dbResourceBundles=true");
        assertTrue(page, page.contains("Your name (database text)"));
        assertFalse(page, page.contains("What is your name?"));
    }

    @Test
    public void storedDefinitionRunsWithoutAFile() throws Exception {
        // No definition file: fileResource=false runs the definition stored in the database.
        String page = get("/survey.faces?user_name=7&workflowKeyLabel=SAMPLE-SURVEY&fileResource=false");
        assertTrue(page, page.contains("What is your name?"));
        page = submit(page, "next", "NAME", "Cy", "PET", "NONE");
        assertTrue(page, page.contains("Why do you have no pet?"));
    }

    @Test
    public void jspViewsRunTheSameFlow() throws Exception {
        // The same start parameters under /app reach the JSP views of the same flow.
        String page = get("/app" + START);
        assertTrue(page, page.contains("What is your name?") && page.contains("name=\"PETa1DOG_NAME\""));
        assertFalse(page, page.contains("Obdelio Xsl Tag"));
        page = submit(page, "next", "NAME", "Di", "PET", "CAT");
        assertTrue(page, page.contains("Confirmed your responses.") && page.contains("How do you care for your pet?"));
        page = submit(page, "back");
        assertTrue(page, page.contains("value=\"CAT\" checked"));
        // Page one is answered again after back, then page two with FEED, which reaches the end
        // view.
        page = submit(page, "next", "NAME", "Di", "PET", "CAT");
        page = submit(page, "next", "CARE", "FEED");
        // the summary of SurveySummaryTag
        assertTrue(page, page.contains("the survey is complete") && page.contains("Pet care (database text)"));
        assertTrue(page, page.contains("FEED"));
    }
}
