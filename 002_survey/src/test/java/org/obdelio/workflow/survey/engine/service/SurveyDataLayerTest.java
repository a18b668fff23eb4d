/*
 * Checks the survey data services of the Spring XML context against a database seeded once for the
 * whole class. openContext builds the context, runs the SQL script on its data source, empties the
 * bundle cache so the seeded rows are seen, and keeps a JdbcTemplate for direct SQL; closeContext
 * shuts the context down after the last test. pageAnswers builds one page of three answers in a
 * SessionHistory, surveyWithPageAnswers stores it under a new survey, and assertPageAnswers checks
 * that page however it was read back. The tests share one database, so the tests that write count
 * answer rows only for the survey id they just created.
 */
package org.obdelio.workflow.survey.engine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import net.sf.ehcache.Ehcache;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.obdelio.workflow.Answer;
import org.obdelio.workflow.AnswerContext;
import org.obdelio.workflow.AnswerProperty;
import org.obdelio.workflow.ResponseSet;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.survey.engine.dao.impl.QuestionJdbcDaoImpl;
import org.obdelio.workflow.survey.engine.model.AnswerChoice;
import org.obdelio.workflow.survey.engine.model.GroupAnswers;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionGroup;
import org.obdelio.workflow.survey.engine.model.QuestionGroupConfiguration;
import org.obdelio.workflow.survey.engine.model.Survey;
import org.obdelio.workflow.survey.engine.model.SurveyAnswer;
import org.obdelio.workflow.survey.engine.model.SurveyStatus;
import org.obdelio.workflow.survey.util.FilePathUtilities;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The survey data layer (jobs S8 to S12) through the services of applicationContext.xml, on the
 * Oracle stand-in, over the rows of data-layer-test.sql.
 */
public class SurveyDataLayerTest {

    /**
     * Static because JUnit's class-level hooks are static; every test looks its beans up here.
     */
    private static ClassPathXmlApplicationContext context;
    /**
     * Direct SQL on the services' own data source, for counting rows and changing them behind the
     * services.
     */
    private static JdbcTemplate db;

    @BeforeClass
    public static void openContext() {
        // Every service bean the tests fetch by name comes from this one context.
        context = new ClassPathXmlApplicationContext("applicationContext.xml");
        DataSource dataSource = context.getBean("dataSource", DataSource.class);
        // Runs the script of test rows once, before any test, on the same data source the services
        // read.
        ResourceDatabasePopulator rows = new ResourceDatabasePopulator();
        rows.addScript(new ClassPathResource("data-layer-test.sql"));
        DatabasePopulatorUtils.execute(rows, dataSource);
        // OBDELIO-DEFAULT was cached at start, without the row added above
        context.getBean("resourceBundleCache", Ehcache.class).removeAll();
        // Built after the seeding, so all its queries see the seeded rows.
        db = new JdbcTemplate(dataSource);
    }

    @AfterClass
    public static void closeContext() {
        // Closing the context destroys its singleton beans.
        context.close();
    }

    /**
     * Spring's typed lookup throws if the name is absent or the bean is of another type.
     */
    private static <T> T bean(String name, Class<T> type) {
        return context.getBean(name, type);
    }

    /**
     * UTF-8 bytes, so the non-ASCII character of s8 must survive storing and reading back.
     */
    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers of the page T9.page as the web handler keeps them; T9.yes opens T9.packs. */
    private static SessionHistory pageAnswers() {
        // user_name and formName name the subject and the page the answers belong to.
        SessionHistory history = new SessionHistory();
        history.setProperty("user_name", "42");
        history.setProperty("formName", "T9.page");
        // Each answer is keyed by question key and page; T9.packs is the question nested under the
        // choice T9.yes, as s10 shows.
        history.addResponses("T9.smokes", "T9.page", Collections.<Object>singletonList("T9.yes"));
        history.addResponses("T9.packs", "T9.page", Collections.<Object>singletonList("T9:13"));
        history.addResponses("T9.note", "T9.page", Collections.<Object>singletonList("T9 note"));
        // Three answers, so one stored copy of this page gives three SURVEY_ANSWER rows, as s9
        // counts.
        return history;
    }

    private static Long surveyWithPageAnswers() throws Exception {
        // Each call creates a new survey, so repeated use across tests never mixes rows.
        SurveyPersistenceManager manager = bean("org.obdelio.surveyPersistenceManager", SurveyPersistenceManager.class);
        // A survey for user 42 that takes its texts from T9.bundle.
        Long surveyId = manager.createSurvey("42", "T9.bundle");
        manager.persistSurvey(manager.getSurveyRecord(surveyId), pageAnswers());
        return surveyId;
    }

    private static int answerRows(Long surveyId) {
        // Counts only this survey's rows, since other tests write to the same table.
        return db.queryForObject("SELECT COUNT(*) FROM SURVEY_ANSWER WHERE SURVEY_ID = ?", Integer.class, surveyId);
    }

    /** T9.smokes answered T9.yes, with T9.packs nested under that choice, and T9.note beside it. */
    private static void assertPageAnswers(GroupAnswers page) {
        // Answers are looked up by question id: 9003 belongs to T9.note, as s10 reads it, 9001
        // holds T9.smokes's answer and 9002 T9.packs's.
        SurveyAnswer yes = page.getAnswers(9001L).get(0);
        assertEquals("T9.yes", yes.getValue());
        assertEquals("T9:13", yes.getSubAnswers().getAnswers(9002L).get(0).getValue());
        // T9.packs must appear only nested under its choice, never also at the top of the page.
        assertNull(page.getAnswers(9002L));
        assertEquals("T9 note", page.getAnswers(9003L).get(0).getValue());
        // answers that match no choice carry none
        assertNull(page.getAnswers(9003L).get(0).getAnswerChoice());
        assertNull(yes.getSubAnswers().getAnswers(9002L).get(0).getAnswerChoice());
    }

    @Test
    public void s8DefinitionsStoredInTheDatabase() throws Exception {
        // The bean name is spelled as it is declared in the context.
        XmlWorkflowDefinitionService service = bean("org.obdelio.xmlDefintionService", XmlWorkflowDefinitionService.class);
        // Three hundred state elements, each about twenty characters, make v2 roughly 6,000
        // characters long, and it must come back whole.
        StringBuilder second = new StringBuilder("<workflow version=\"2\">");
        for (int i = 0; i < 300; i++) {
            second.append("<state name=\"s").append(i).append("\"/>");
        }
        String v2 = second.append("</workflow>").toString();
        // v1 holds an accented character, which only survives if both storing and reading use
        // UTF-8.
        String v1 = "<workflow version=\"1\" name=\"caf\u00e9\"/>";
        // the later version is stored first: the latest is the highest version, not the last row
        service.persistXmlDefinition("T9.flow", 2L, stream(v2));
        service.persistXmlDefinition("T9.flow", 1L, stream(v1));

        // Reading by the id of a name and version gives back the exact stored text.
        assertEquals(v1, service.getXmlDefinitionAsString(service.getDefinitionId("T9.flow", 1L)));
        Long latest = service.getDefinitionIdLatestVersion("T9.flow");
        // Version 2 is the latest although its row was written first.
        assertEquals(service.getDefinitionId("T9.flow", 2L), latest);
        // All four ways of reading the latest version, as string and as stream, must agree.
        assertEquals(v2, IOUtils.toString(service.getXmlDefinitionAsStream(latest), "UTF-8"));
        assertEquals(v2, service.getXmlDefinitionLatestVersionAsString("T9.flow"));
        assertEquals(v2, IOUtils.toString(service.getXmlDefinitionLatestVersionAsStream("T9.flow"), "UTF-8"));
        // An id with no row reads as an empty string, not an exception.
        assertEquals("", service.getXmlDefinitionAsString(-1L));
    }

    @Test
    public void s9SurveyRecords() throws Exception {
        SurveyPersistenceManager manager = bean("org.obdelio.surveyPersistenceManager", SurveyPersistenceManager.class);
        Long surveyId = manager.createSurvey("42", "T9.bundle");
        Survey survey = manager.getSurveyRecord(surveyId);
        // A new survey starts INCOMPLETE, with the given bundle and no subject.
        assertEquals(SurveyStatus.INCOMPLETE, survey.getStatus());
        assertEquals("T9.bundle", survey.getResourceBundleName());
        assertNull(survey.getSubjectId());
        assertNull(new Survey().getSurveyId());
        // Two unsaved surveys, both with null ids, must count as equal in a HashSet, so equals and
        // hashCode have to handle a null id.
        assertTrue(new HashSet<Survey>(Arrays.asList(new Survey())).contains(new Survey()));

        survey.setStatus(SurveyStatus.COMPLETE);
        manager.persistSurvey(survey, pageAnswers());
        // The same page persisted twice leaves three rows, not six: the second persist replaces
        // the page's answers.
        manager.persistSurvey(survey, pageAnswers());
        assertEquals(3, answerRows(surveyId));
        assertEquals(SurveyStatus.COMPLETE, manager.getSurveyRecord(surveyId).getStatus());

        SessionHistory more = new SessionHistory();
        // A later note and an answer to T9.packs that carries the context property pet=dog.
        more.addResponses("T9.note", "T9.page", Collections.<Object>singletonList("T9 later"));
        AnswerContext context = new AnswerContext();
        context.addProperty(new AnswerProperty("pet", "dog"));
        more.addAnswerSet("T9.packs", "T9.page", new LinkedHashSet<Answer>(Arrays.asList(new Answer(context, "T9:2"))));
        manager.saveResponses(survey, more);
        // saveResponses adds to the stored answers: 3 + 2 = 5 rows.
        assertEquals(5, answerRows(surveyId));
        // The context property is stored in its own table under the survey.
        assertEquals("dog", db.queryForObject("SELECT PROPERTY_VALUE FROM ANSWER_PROPERTY WHERE SURVEY_ID = ?"
                + " AND PROPERTY_NAME = 'pet'", String.class, surveyId));

        // changeSurveyStatus returns how many surveys it changed, here the one id passed.
        assertEquals(1, manager.changeSurveyStatus(Arrays.asList(surveyId), SurveyStatus.FINALIZED));
        assertEquals(SurveyStatus.FINALIZED, manager.getSurveyRecord(surveyId).getStatus());
        try {
            // An unknown id throws EmptyResultDataAccessException rather than returning null.
            manager.getSurveyRecord(-1L);
            fail("a survey that does not exist");
        } catch (EmptyResultDataAccessException expected) {
        }
    }

    @Test
    public void s10Questions() {
        QuestionManager manager = bean("org.obdelio.questionManager", QuestionManager.class);
        // The copy keeps the manager's order, which the asserts below fix: T9.smokes first,
        // T9.note second.
        List<Question> page = new ArrayList<Question>(manager.getQuestionsByGroup("T9.page"));
        assertEquals(2, page.size());
        Question smokes = page.get(0);
        assertEquals("T9.smokes", smokes.getQuestionKey());
        assertEquals("radio", smokes.getLayoutName());
        List<AnswerChoice> choices = new ArrayList<AnswerChoice>(smokes.getAnswerChoices());
        assertEquals("T9.yes", choices.get(0).getAnswerKey());
        assertEquals("T9.no", choices.get(1).getAnswerKey());
        // Only T9.yes opens sub-questions, the group T9.sub holding T9.packs; T9.no has none.
        QuestionGroup sub = choices.get(0).getSubQuestions();
        assertEquals("T9.sub", sub.getGroupId());
        assertEquals("T9.packs", sub.get(0).getQuestionKey());
        assertNull(choices.get(1).getSubQuestions());
        assertEquals("T9.note", page.get(1).getQuestionKey());
        // T9.note is a free-text question with no choices.
        assertTrue(page.get(1).getAnswerChoices().isEmpty());

        assertEquals(Long.valueOf(9003), manager.getQuestionId("T9.note"));
        QuestionGroupConfiguration config = manager.getQuestionGroupConfiguration("T9.page");
        assertEquals(2, config.getNumberOfQuestion());
        // The configuration is cached: a second call returns the very same object.
        assertSame(config, manager.getQuestionGroupConfiguration("T9.page"));
    }

    @Test
    public void s11ResponsesFromTheDatabase() throws Exception {
        ResponseManager manager = bean("org.obdelio.responseManager", ResponseManager.class);
        Long surveyId = surveyWithPageAnswers();
        ResourceBundle bundle = bean("org.obdelio.workFlowResourceBundleService", WorkFlowResourceBundleService.class)
                .getWorkFlowResourceBundle("T9.bundle");

        // The summary of the stored survey, one entry per question group, with texts from
        // T9.bundle.
        List<GroupAnswers> summary = new ArrayList<GroupAnswers>(
                manager.getResponsesSummary(surveyId.toString(), true, bundle).getGroupResponses().values());
        // one group per question group; the sub-question's answers sit under the choice
        assertEquals(1, summary.size());
        assertEquals("Smoking", summary.get(0).getLocalizedGroupLabel());
        assertPageAnswers(summary.get(0));
        SurveyAnswer yes = summary.get(0).getAnswers(9001L).get(0);
        // T9.yes has no text in T9.bundle itself, so it is localized from the parent bundle, as
        // s12 shows.
        assertEquals("Yes, default", yes.getLocalizedAnswerValue());
        // A stored value that matches a choice key is linked to that choice.
        assertEquals(Long.valueOf(9001), yes.getAnswerChoice().getId());
        // with no bundle, the stored values unlocalized
        GroupAnswers plain = manager.getResponsesSummary(surveyId.toString()).getGroupResponses().values().iterator().next();
        assertPageAnswers(plain);
        assertEquals("T9.yes", plain.getAnswers(9001L).get(0).getLocalizedAnswerValue());

        // The answers of one page group of the stored survey, nested the same way.
        GroupAnswers page = manager.getResponsesForPageGroup("T9.page", surveyId);
        assertPageAnswers(page);
        // The test expects no row id on answers read for a page.
        assertNull(page.getAnswers(9003L).get(0).getId());
    }

    @Test
    public void s11ResponsesFromAHistoryAndARequest() {
        ResponseManager manager = bean("org.obdelio.responseManager", ResponseManager.class);
        // The same three answers, taken from a SessionHistory instead of the database, nest and
        // match the same way.
        assertPageAnswers(manager.getResponsesForPageGroup("T9.page", pageAnswers()));

        QuestionGroup page = new QuestionGroup("T9.page");
        // The page group that getAnswers reads the request against.
        page.addAll(bean("org.obdelio.questionManager", QuestionManager.class).getQuestionsByGroup("T9.page"));
        // Name and value pairs: T9.smokes=T9.yes, and the field name of T9.packs nested under the
        // choice of T9.smokes, with value T9:13.
        final List<String> fields = Arrays.asList("T9.smokes", "T9.yes", "T9.smokesa9001T9.packs", "T9:13");
        // A dynamic proxy stands for the request; every call, whatever the method, looks its first
        // argument up in fields.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        int field = fields.indexOf(args[0]);
                        // A name at an even index returns the next entry as a one-element array; a
                        // value at an odd index, or an unknown name (indexOf gives -1, and -1 % 2
                        // is -1), returns null as a missing parameter would.
                        return field % 2 == 0 ? new String[] { fields.get(field + 1) } : null;
                    }
                });
        ResponseSet answers = manager.getAnswers(page, request);
        assertEquals("T9.page", answers.getQuestionGroup());
        assertEquals(Arrays.<Object>asList("T9.yes"), answers.getResponses("T9.smokes"));
        assertEquals(Arrays.<Object>asList("T9:13"), answers.getResponses("T9.packs"));
        // Only two keys: T9.note has no parameter, so it gets no entry.
        assertEquals(2, answers.keySetSize());
    }

    @Test
    public void s12DatabaseBundles() {
        WorkFlowResourceBundleService service = bean("org.obdelio.workFlowResourceBundleService", WorkFlowResourceBundleService.class);
        ResourceBundle bundle = service.getWorkFlowResourceBundle("T9.bundle");
        // A text found in T9.bundle itself.
        assertEquals("Do you smoke?", bundle.getString("T9.smokes"));
        // from the parent bundle OBDELIO-DEFAULT, and else the key itself
        assertEquals("Yes, default", bundle.getString("T9.yes"));
        // A key found in neither bundle returns itself instead of throwing
        // MissingResourceException.
        assertEquals("T9.none", bundle.getString("T9.none"));
        // Bundles are cached, so a second call returns the same object.
        assertSame(bundle, service.getWorkFlowResourceBundle("T9.bundle"));
        // The XSL helper, given "true", hands back the same cached bundle.
        assertSame(bundle, FilePathUtilities.getWorkFlowResourceBundleForXsl("T9.bundle", "true"));
        // An unknown bundle name gives null rather than an exception.
        assertNull(service.getWorkFlowResourceBundle("T9.missing"));
    }

    @Test
    public void questionIdsFromTheCacheAndFromTheDatabase() {
        QuestionManager manager = bean("org.obdelio.questionManager", QuestionManager.class);
        QuestionJdbcDaoImpl dao = bean("questionDao", QuestionJdbcDaoImpl.class);
        // Fills the DAO's question-id cache from the table before the row below changes.
        dao.populateQuestionIds();
        // Marks 9005 not current in the database only; the cache still holds it.
        db.update("UPDATE QUESTION SET CURRENT_FLAG = 0 WHERE QUESTION_ID = 9005");
        // So the id still comes from the cache.
        assertEquals(Long.valueOf(9005), manager.getQuestionId("T9.retired"));
        try {
            // T9.old, not current when the cache was filled, is missing from it and also fails
            // against the database.
            manager.getQuestionId("T9.old");
            fail("a question that is not current");
        } catch (EmptyResultDataAccessException expected) {
        }
        // With the cache off, T9.retired is read from the database, where it is no longer current,
        // so the lookup now throws.
        dao.setDisableQuestionIdCache(true);
        try {
            manager.getQuestionId("T9.retired");
            fail("read from the database with the cache disabled");
        } catch (EmptyResultDataAccessException expected) {
        } finally {
            // The DAO bean is shared by the whole context, so the cache is turned back on whether
            // or not the lookup threw.
            dao.setDisableQuestionIdCache(false);
        }
    }
}
