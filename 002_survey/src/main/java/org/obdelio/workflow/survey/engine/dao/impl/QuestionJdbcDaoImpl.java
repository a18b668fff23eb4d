/*
 * Loads survey questions, their ordered answer choices and any nested sub-question groups from
 * JDBC tables, and resolves question keys to ids. A group lookup runs one join query, folds its
 * flat rows into one Question per id, and for each answer choice that names a sub-question group
 * calls the by-id query again on the same connection, so nesting is read recursively. Key-to-id
 * lookups go through an in-memory map that populateQuestionIds fills in bulk and cache misses fill
 * one at a time, unless setDisableQuestionIdCache turns it off. Public methods open their own
 * connection and release it in finally, while protected helpers borrow the caller's connection.
 */
package org.obdelio.workflow.survey.engine.dao.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.engine.dao.QuestionDao;
import org.obdelio.workflow.survey.engine.model.AnswerChoice;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionDefinition;
import org.obdelio.workflow.survey.engine.model.QuestionGroup;
import org.obdelio.workflow.survey.engine.model.QuestionGroupConfiguration;
import org.obdelio.workflow.survey.util.DatabaseUtilities;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * This is the JDBC implementation of the QuestionDao interface.
 */
public class QuestionJdbcDaoImpl extends AbstractJdbcDaoImpl implements QuestionDao {
    private static final Logger logger = Logger.getLogger(QuestionJdbcDaoImpl.class);

    /**
     * Selects id and key of current questions only (CURRENT_FLAG = 1). It is used alone for the
     * bulk load and with " AND QUESTION_KEY = ?" appended for single lookups, so it must keep
     * ending in a WHERE clause that accepts an extra AND condition.
     */
    private static final String QUESTION_RETRIEVAL = "SELECT QUESTION_ID, QUESTION_KEY FROM "
            + DATABASE_SCHEMA + "QUESTION WHERE CURRENT_FLAG = 1";
    /**
     * Counts questions linked to the group named by the parameter through the
     * QUESTION_GROUP_QUESTION join table. Grouping by that single name yields at most one row, and
     * no row when nothing is linked.
     */
    private static final String QUESTION_COUNT_BY_GROUP = new StringBuilder()
            .append("SELECT QG.QUESTION_GROUP, COUNT(Q.QUESTION_ID) AS QUESTION_COUNT FROM ")
            .append(DATABASE_SCHEMA).append("QUESTION Q, ").append(DATABASE_SCHEMA)
            .append("QUESTION_GROUP QG, ").append(DATABASE_SCHEMA)
            .append("QUESTION_GROUP_QUESTION QGQ ").append("WHERE Q.QUESTION_ID = ")
            .append("QGQ.QUESTION_ID AND QG.QUESTION_GROUP_ID = QGQ.QUESTION_GROUP_ID AND QG.QUESTION_GROUP = ? ")
            .append("GROUP BY QG.QUESTION_GROUP").toString();
    /**
     * Returns one row per question and answer-choice pair for the group named by the parameter.
     * The LEFT JOINs keep a question with no layout or no choices as a single row whose choice
     * columns are null. Ordering by question sequence, then choice sequence, puts each question's
     * rows next to each other and in choice order, which the row-folding loops rely on.
     */
    private static final String QUESTION_ANSCHOICE_RET_BY_GROUP = new StringBuilder()
            .append("SELECT QG.QUESTION_GROUP AS QUESTION_GROUP, Q.SAVE_ANSWER AS SAVE_ANSWER, ")
            .append("Q.QUESTION_ID AS QUESTION_ID, Q.QUESTION_KEY AS QUESTION_KEY, ")
            .append("QL1.LAYOUT_NAME AS LAYOUT_NAME, AC.ANSWER_CHOICE_ID AS ANSWER_CHOICE_ID, ")
            .append("AC.ANSWER_CHOICE_ALIAS_ID AS ANSWER_CHOICE_ALIAS_ID, ")
            .append("AC.ANSWER_CHOICE_LABEL AS ANSWER_CHOICE_LABEL, AC.ANSWER_KEY AS ANSWER_KEY, ")
            .append("AC.EXPLANATION AS ANSWER_EXPLANATION, QAC.SUBQUESTION_GROUP_ID AS SUBQUESTION_GROUP_ID FROM ")
            .append(DATABASE_SCHEMA).append("QUESTION Q ").append("LEFT JOIN ")
            .append(DATABASE_SCHEMA).append("QUESTION_LAYOUT QL1 ON Q.QUESTION_LAYOUT_ID = ")
            .append("QL1.LAYOUT_ID ").append("LEFT JOIN ").append(DATABASE_SCHEMA)
            .append("QUESTION_ANSWER_CHOICE QAC ON Q.QUESTION_ID = QAC.QUESTION_ID ")
            .append("LEFT JOIN ").append(DATABASE_SCHEMA).append("ANSWER_CHOICE AC ON QAC.ANSWER_CHOICE_ID = ")
            .append("AC.ANSWER_CHOICE_ID ").append("INNER JOIN ").append(DATABASE_SCHEMA)
            .append("QUESTION_GROUP_QUESTION QGQ ON Q.QUESTION_ID = QGQ.QUESTION_ID ")
            .append("INNER JOIN ").append(DATABASE_SCHEMA).append("QUESTION_GROUP QG ON ")
            .append("QGQ.QUESTION_GROUP_ID = QG.QUESTION_GROUP_ID ").append("WHERE ")
            .append("QG.QUESTION_GROUP = ? AND Q.CURRENT_FLAG = 1 ")
            .append("ORDER BY QGQ.QUESTION_SEQUENCE, QAC.CHOICE_SEQUENCE").toString();
    /**
     * Same columns and ordering as the by-name query, but it filters on the numeric group id and
     * joins the group tables through WHERE conditions. Column aliases here must keep matching the
     * names read by readQuestionResult and readAnswerChoice.
     */
    private static final String QUESTION_ANSCHOICE_RET_BY_GROUP_ID = new StringBuilder()
    .append("SELECT QG.QUESTION_GROUP AS QUESTION_GROUP, Q.SAVE_ANSWER AS SAVE_ANSWER, ")
    .append("Q.QUESTION_ID AS QUESTION_ID, Q.QUESTION_KEY AS QUESTION_KEY, ")
    .append("QL1.LAYOUT_NAME AS LAYOUT_NAME, AC.ANSWER_CHOICE_ID AS ANSWER_CHOICE_ID, ")
    .append("AC.ANSWER_CHOICE_ALIAS_ID AS ANSWER_CHOICE_ALIAS_ID, ")
    .append("AC.ANSWER_CHOICE_LABEL AS ANSWER_CHOICE_LABEL, AC.ANSWER_KEY AS ANSWER_KEY, ")
    .append("AC.EXPLANATION AS ANSWER_EXPLANATION, QAC.SUBQUESTION_GROUP_ID AS SUBQUESTION_GROUP_ID FROM ")
    .append(DATABASE_SCHEMA).append("QUESTION Q ").append("LEFT JOIN ")
    .append(DATABASE_SCHEMA).append("QUESTION_LAYOUT QL1 ON Q.QUESTION_LAYOUT_ID = ")
    .append("QL1.LAYOUT_ID ").append("LEFT JOIN ").append(DATABASE_SCHEMA)
    .append("QUESTION_ANSWER_CHOICE QAC ON Q.QUESTION_ID = QAC.QUESTION_ID ")
    .append("LEFT JOIN ").append(DATABASE_SCHEMA).append("ANSWER_CHOICE AC ON QAC.ANSWER_CHOICE_ID = ")
    .append("AC.ANSWER_CHOICE_ID, ")
    .append(DATABASE_SCHEMA).append("QUESTION_GROUP QG, ")
    .append(DATABASE_SCHEMA).append("QUESTION_GROUP_QUESTION QGQ ")    
    .append("WHERE Q.QUESTION_ID = QGQ.QUESTION_ID AND QGQ.QUESTION_GROUP_ID = QG.QUESTION_GROUP_ID ")
    .append("AND QG.QUESTION_GROUP_ID = ? AND Q.CURRENT_FLAG = 1 ")
    .append("ORDER BY QGQ.QUESTION_SEQUENCE, QAC.CHOICE_SEQUENCE").toString();

    /**
     * Cache from question key to question id, filled by populateQuestionIds and by misses in
     * getLoadedQuestionId. Entries are only ever added, never removed.
     */
    private Map<String,Long> questionMap = new HashMap<String,Long>();
    /**
     * When true, getLoadedQuestionId neither reads nor writes questionMap and queries the database
     * on every call.
     */
    private boolean disableQuestionIdCache = false;
    
    /**
     * Loads every current question and records its key and id. A key that appears on several rows
     * keeps the id of the last row, and entries already in the map are not cleared first.
     */
    public void populateQuestionIds() {
        List<QuestionDefinition> questionDefinitions = getJdbcTemplate().query(QUESTION_RETRIEVAL,
                new QuestionDefinitionRowMapper());
        for (QuestionDefinition questionDefinition : questionDefinitions) {
            questionMap.put(questionDefinition.getQuestionKey(), questionDefinition.getQuestionId());
        }
    }

    private static final class QuestionDefinitionRowMapper implements ParameterizedRowMapper<QuestionDefinition> {

        public QuestionDefinition mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new QuestionDefinition(rs.getString("QUESTION_KEY"), 
                    rs.getLong("QUESTION_ID"));
        }
    }
    
    /**
     * Opens a connection, delegates to the connection-taking overload and always releases the
     * connection in finally. A SQLException from opening the connection is logged and rethrown as
     * Spring's DataIntegrityViolationException.
     */
    @SuppressWarnings("unchecked")
    public Collection<Question> getQuestionsByGroup(String groupId) {
        Connection conn = null;
        try {
            conn = getConnection(false);
            return getQuestionsByGroup(groupId, conn);
        } catch (SQLException sqle) {
            logger.error("Error occurred retrieving questions", sqle);
            throw new DataIntegrityViolationException(sqle.getMessage(), sqle);
        } finally {
            DatabaseUtilities.cleanup(conn);
        }
    }
    
    /**
     * Returns a collection of Questions based on the passed-in group name.
     * @param groupId name of the question group
     * @param conn connection to run the query on
     * @return the questions of the group with their answer choices
     */
    @SuppressWarnings("unchecked")
    protected Collection<Question> getQuestionsByGroup(String groupId, Connection conn) {
        
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = conn.prepareStatement(QUESTION_ANSCHOICE_RET_BY_GROUP);
            statement.setString(1, groupId);
            // log the statement via the toString method of the PreparedStatement
            if (logger.isDebugEnabled()) {
                logger.debug("SQL QUERY = [ " + statement.toString() + "]");
            }
            rs = statement.executeQuery();

            // The list keeps questions in first-seen order, which follows QUESTION_SEQUENCE, while
            // the map finds the already-built Question for that question's later rows. Example:
            // rows (Q1, A), (Q1, B), (Q2, no choice) give Q1 with choices A then B, and Q2 with
            // none.
            List<Question> questions = new LinkedList<Question>();
            Map<Long, Question> questionsMap = new HashMap<Long, Question>();
            while (rs.next()) {
                Question question = null;
                // Long compares by value, so a boxed id from a later row finds the entry stored
                // for an earlier row.
                Long questionId = new Long(rs.getLong("QUESTION_ID"));
                if (questionsMap.containsKey(questionId)) {
                    question = questionsMap.get(questionId);
                } else {
                    question = readQuestionResult(rs);
                    questionsMap.put(questionId, question);
                    questions.add(question);
                }
                
                // Runs once per row; it returns null for a question without choices. It may issue
                // a nested query on conn while rs is still open, so the driver must allow several
                // open result sets on one connection.
                AnswerChoice choice = readAnswerChoice(rs, conn);
                if (choice != null) {
                    question.addAnswerChoice(choice);
                }
            }
            return questions;
        } catch (SQLException sqle) {
            logger.error("Error occurred retrieving questions", sqle);
            throw new DataIntegrityViolationException(sqle.getMessage(), sqle);
        } finally {
            // Closes only the result set and statement; the connection belongs to the caller.
            DatabaseUtilities.cleanup(rs, statement);
        }
    }
    
    /**
     * Returns a collection of Questions based on the passed-in group id.
     * @param groupId id of the question group
     * @param questionGroup group whose name is set from the result
     * @param conn connection to run the query on
     * @return the questions of the group with their answer choices
     */
    protected Collection<Question> getQuestionsByGroupId(Long groupId, QuestionGroup questionGroup,
            Connection conn) {
        
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = conn.prepareStatement(QUESTION_ANSCHOICE_RET_BY_GROUP_ID);
            statement.setLong(1, groupId);
            // log the statement via the toString method of the PreparedStatement
            if (logger.isDebugEnabled()) {
                logger.debug("SQL QUERY = [ " + statement.toString() + "]");
            }
            rs = statement.executeQuery();

            List<Question> questions = new LinkedList<Question>();
            Map<Long, Question> questionsMap = new HashMap<Long, Question>();
            while (rs.next()) {
                Question question = null;
                Long questionId = new Long(rs.getLong("QUESTION_ID"));
                // Each row writes the group's name into the passed-in group. All rows share one
                // group, so the result is that name; with no rows the group is left unchanged.
                String questionGroupNameId = rs.getString("QUESTION_GROUP");
                questionGroup.setGroupId(questionGroupNameId);
                if (questionsMap.containsKey(questionId)) {
                    question = questionsMap.get(questionId);
                } else {
                    question = readQuestionResult(rs);
                    questionsMap.put(questionId, question);
                    questions.add(question);
                }
                
                AnswerChoice choice = readAnswerChoice(rs, conn);
                if (choice != null) {
                    question.addAnswerChoice(choice);
                }
            }
            return questions;
        } catch (SQLException sqle) {
            logger.error("Error occurred retrieving questions", sqle);
            throw new DataIntegrityViolationException(sqle.getMessage(), sqle);
        } finally {
            DatabaseUtilities.cleanup(rs, statement);
        }
    }

    /**
     * Returns null when the count query yields no row, that is when no question is linked to the
     * named group.
     */
    public QuestionGroupConfiguration getQuestionGroupConfiguration(String groupId) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        QuestionGroupConfiguration config = null;
        try {
            conn = getConnection(false);
            pstmt = conn.prepareStatement(QUESTION_COUNT_BY_GROUP);
            pstmt.setString(1, groupId);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                config = readCountResult(rs);
            }
            return config;
        
        } catch (SQLException sqle) {
            logger.error("Error occurred retrieving question count for specified group", sqle);
            throw new DataRetrievalFailureException("Error occurred retrieving question count for " +
                "specified group", sqle);
        } finally {
            // This method owns the connection, so it closes it along with the result set and
            // statement.
            DatabaseUtilities.cleanup(conn, rs, pstmt);
        }
    }
    
    /**
     * Reads the result from a ResultSet and builds a hydrated Question object.
     * 
     * @param rs the result set to read
     * @return Question with hydrated data
     * @throws SQLException 
     */
    protected Question readQuestionResult(ResultSet rs) throws SQLException {
        Question question = new Question();
        question.setQuestionId(rs.getLong("QUESTION_ID"));
        question.setQuestionKey(rs.getString("QUESTION_KEY"));
        question.setLayoutName(rs.getString("LAYOUT_NAME"));
        question.setGroupId(rs.getString("QUESTION_GROUP"));
        // SAVE_ANSWER of 1 means true; any other value, including SQL NULL, which getInt reads as
        // 0, means false.
        int saveAnswer = rs.getInt("SAVE_ANSWER");        
        question.setSaveAnswer(saveAnswer == 1);
        return question;
    }

    /**
     * Reads the result from an aggregated ResultSet and builds a hydrated
     * QuestionGroupConfiguration object.  The ResultSet should be a count of questions
     * grouped by group name.
     * 
     * @param rs the result set to read
     * @return QuestionGroupConfiguration with hydrated data
     * @throws SQLException 
     */
    protected QuestionGroupConfiguration readCountResult(ResultSet rs) throws SQLException {
        QuestionGroupConfiguration config = new QuestionGroupConfiguration();
        config.setNumberOfQuestion(rs.getInt("QUESTION_COUNT"));
        config.setQuestionGroupName(rs.getString("QUESTION_GROUP"));
        return config;
    }

    /**
     * Creates an AnswerChoice object based on the current record of the ResultSet.
     * If the resultset has no ANSWER_KEY (null), this indicates a question without
     * a pre-defined answer choice.  Null is returned.
     * 
     * @param rs current record of the ResultSet
     * @param conn Connection for pulling any subquestion group
     * 
     * @return AnswerChoice object or null depending upon rs state
     * @throws SQLException
     */
    protected AnswerChoice readAnswerChoice(ResultSet rs, Connection conn) throws SQLException {
        // A null ANSWER_KEY marks a row where the LEFT JOIN found no answer choice for the
        // question.
        String answerKey = rs.getString("ANSWER_KEY");
        if (answerKey == null) {
            return null;
        }
        AnswerChoice ac = new AnswerChoice();
        ac.setAnswerKey(answerKey);
        ac.setId(rs.getLong("ANSWER_CHOICE_ID"));
        ac.setAnswerChoiceAliasId(rs.getString("ANSWER_CHOICE_ALIAS_ID"));
        ac.setAnswerLabel(rs.getString("ANSWER_CHOICE_LABEL"));
        ac.setExplanation(rs.getString("ANSWER_EXPLANATION"));
        
        // getLong returns 0 for SQL NULL, so a choice with no sub-question group, or with a
        // non-positive id, skips the nested load.
        long subQuestionGroupId = rs.getLong("SUBQUESTION_GROUP_ID");
        if (subQuestionGroupId > 0) {
            // Example: a choice whose SUBQUESTION_GROUP_ID is 7 gets a QuestionGroup(7) holding
            // group 7's questions. Their own choices may in turn carry further sub-groups, each
            // loaded the same way.
            QuestionGroup subQuestions = new QuestionGroup(subQuestionGroupId);

            // load the questions of the sub-question group on the same connection
            Collection<Question> questions = getQuestionsByGroupId(subQuestionGroupId, subQuestions, conn);
            subQuestions.addAll(questions);
            ac.setSubQuestions(subQuestions);
        }
        
        return ac;
    }
    
    
    /**
     * Delegates to getLoadedQuestionId, so it follows the same cache rules.
     */
    public Long getQuestionId(String questionKey) {
        return getLoadedQuestionId(questionKey);
    }
    
    /**
     * Checks the cache first, then on a miss queries the single key and caches the result unless
     * caching is disabled. Spring's queryForObject throws EmptyResultDataAccessException when no
     * current question has the key, rather than returning null.
     */
    public Long getLoadedQuestionId(String questionKey) {
        Long questionId = null;
        if (!disableQuestionIdCache) {
            questionId = questionMap.get(questionKey);
        }
        if (questionId == null) {
            Object [] paramArray = {questionKey};
            QuestionDefinition questionDefinition = getJdbcTemplate()
                .queryForObject(QUESTION_RETRIEVAL + " AND QUESTION_KEY = ?", paramArray, 
                        new QuestionDefinitionRowMapper());
            if (questionDefinition != null) {
                if (!disableQuestionIdCache) {
                    questionMap.put(questionDefinition.getQuestionKey(), questionDefinition.getQuestionId());
                }
                questionId = questionDefinition.getQuestionId();
            }
        }
        return questionId;
    }
    
    /**
     * Toggling does not clear questionMap, so re-enabling the cache serves any entries stored
     * earlier.
     */
    public void setDisableQuestionIdCache(boolean disable) {
        this.disableQuestionIdCache = disable;
    }
}
