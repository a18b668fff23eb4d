/*
 * Writes and reads survey records and their responses over JDBC. A survey row is created with a
 * sequence-generated id and INCOMPLETE status. persistSurvey later updates that row's status and
 * audit columns and rewrites its responses, all on one connection with a single commit. Responses
 * flow from the SessionHistory keys through saveResponse and saveResponseSet, which inserts one
 * response-set row. saveAnswers then inserts one answer row per answer, and saveAnswerProperties
 * batches each answer's context properties against those answer ids. The saveResponses overload
 * that takes a Connection leaves commit and rollback to its caller, and questionDao must be set
 * before responses are saved.
 */
package org.obdelio.workflow.survey.engine.dao.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.obdelio.workflow.Answer;
import org.obdelio.workflow.AnswerContext;
import org.obdelio.workflow.AnswerKey;
import org.obdelio.workflow.AnswerProperty;
import org.obdelio.workflow.AnswerValueHandler;
import org.obdelio.workflow.AnswerValueHandlerFactory;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.exception.MissingValueHandlerException;
import org.obdelio.workflow.survey.engine.dao.QuestionDao;
import org.obdelio.workflow.survey.engine.dao.SurveyResponsePersistenceDao;
import org.obdelio.workflow.survey.engine.exception.SurveyEngineException;
import org.obdelio.workflow.survey.engine.model.Survey;
import org.obdelio.workflow.survey.engine.model.SurveyStatus;
import org.obdelio.workflow.survey.util.DatabaseUtilities;
import org.obdelio.workflow.survey.util.SqlUtilities;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * SurveyResponseJdbcPersistenceDaoImpl
 * 
 * Persistence of survey response objects.
 * 
 */

public class SurveyResponseJdbcPersistenceDaoImpl extends AbstractJdbcDaoImpl implements
	SurveyResponsePersistenceDao {

    private static final Logger LOGGER = Logger
	    .getLogger(SurveyResponseJdbcPersistenceDaoImpl.class);

    /**
     * DATABASE_SCHEMA is concatenated straight onto each table name in these statements, with no
     * separator added.
     */
    private static final String CREATE_SURVEY_SQL = new StringBuilder()
	    .append("INSERT INTO ").append(DATABASE_SCHEMA)
	    .append("SURVEY (SURVEY_ID, SURVEY_DATE_TIME, ")
	    .append("CREATED_BY_USER_ID, STATUS, RESOURCE_BUNDLE) VALUES (?, ?, ?, ?, ?)")
	    .toString();

    private static final String UPDATE_SURVEY_RECORD = new StringBuilder()
	    .append("UPDATE ").append(DATABASE_SCHEMA)
	    .append("SURVEY SET ")
	    .append("UPDATED_DATE_TIME = ?, UPDATED_BY_USER_ID = ?, STATUS = ? WHERE SURVEY_ID = ?")
	    .toString();

    /**
     * Returns the question keys linked to one named question group through the
     * QUESTION_GROUP_QUESTION join table; only the grouped branch of deleteResponses runs it.
     */
    private static final String RETRIEVE_QUESTIONS_FOR_GROUP = new StringBuilder()
	    .append("(SELECT Q.QUESTION_KEY FROM ").append(DATABASE_SCHEMA)
	    .append("QUESTION Q,").append(DATABASE_SCHEMA)
	    .append("QUESTION_GROUP QG, ").append(DATABASE_SCHEMA)
	    .append("QUESTION_GROUP_QUESTION QGQ ").append("WHERE ")
	    .append("QGQ.QUESTION_ID = Q.QUESTION_ID AND QGQ.QUESTION_GROUP_ID = QG.QUESTION_GROUP_ID ")
	    .append("AND QG.QUESTION_GROUP = ?)").toString();

    private static final String INSERT_RESPONSE_SET_SQL = new StringBuilder()
	    .append("INSERT INTO ").append(DATABASE_SCHEMA)
	    .append("SURVEY_RESPONSE_SET (RESPONSE_SET_ID, SURVEY_ID, ")
	    .append("QUESTION_ID, QUESTION_KEY, SUBMISSION_DATETIME) ").append(
		    "VALUES (?, ?, ?, ?, ?)").toString();

    private static final String INSERT_ANSWER_SQL = new StringBuilder()
	    .append("INSERT INTO ").append(DATABASE_SCHEMA)
	    .append("SURVEY_ANSWER (SURVEY_ANSWER_ID, RESPONSE_SET_ID, ")
	    .append("SURVEY_ID, ANSWER_DATA_TYPE_ID, ANSWER_KEY) ").append(
		    "VALUES (?, ?, ?, ?, ?)").toString();

    private static final String INSERT_ANS_PROP_SQL = new StringBuilder()
	    .append("INSERT INTO ").append(DATABASE_SCHEMA)
	    .append("ANSWER_PROPERTY (ANSWER_PROPERTY_ID, ").append(
		    "RESPONSE_VALUE_ID, SURVEY_ID, PROPERTY_NAME, PROPERTY_VALUE) ")
	    .append("VALUES (?, ?, ?, ?, ?)").toString();

    /**
     * Removes every response set of one survey, whatever question it belongs to.
     */
    private static final String DELETE_SURVEY_RESPONSE_SETS = "DELETE FROM "
	    .concat(DATABASE_SCHEMA)
	    .concat("SURVEY_RESPONSE_SET WHERE SURVEY_ID = ?");

    /**
     * Spring's NamedParameterJdbcTemplate expands the surveyIds list into one placeholder per
     * element; for example, ids [4, 7] become two bound values inside the IN clause.
     */
    private static final String UPDATE_SURVEY_STATUS = "UPDATE "
	    .concat(DATABASE_SCHEMA)
	    .concat("SURVEY SET STATUS = :statusCode WHERE SURVEY_ID IN ( :surveyIds )");

    private static final String SELECT_SURVEY_RECORD = "SELECT SURVEY_ID, SURVEY_DATE_TIME, FINALIZED_DATE_TIME, STATUS, UPDATED_DATE_TIME, RESOURCE_BUNDLE FROM "
	    .concat(DATABASE_SCHEMA).concat("SURVEY WHERE SURVEY_ID = ?");

    /**
     * Resolves a question key to the numeric question id written on each response-set row;
     * injected through setQuestionDao.
     */
    private QuestionDao questionDao;

    public Long createSurvey(String userName) throws SQLException {
	return createSurvey(userName, null);
    }

    /**
     * Opens a connection with auto-commit off and delegates; the three-argument overload commits
     * or rolls back itself, so this method only logs and rethrows.
     */
    public Long createSurvey(String userName, String resourceBundleName) throws SQLException {
	Connection conn = null;
	try {
	    conn = getConnection(false);
	    return createSurvey(userName, resourceBundleName, conn);
	} catch (SQLException sqle) {
	    LOGGER.error(
		    "Error occurred creating survey id. ", sqle);
	    throw sqle;
	} finally {
	    DatabaseUtilities.cleanup(conn);
	}
    }

    /**
     * The id is drawn from SURVEY_ID_SEQUENCE before the insert so it can be returned to the
     * caller. The given connection is committed here and also handed to DatabaseUtilities.cleanup
     * in the finally block, so this method takes ownership of it.
     */
    public Long createSurvey(String userName, String resourceBundleName, Connection conn)
	    throws SQLException {

	Long surveyKey = null;
	PreparedStatement pstmt = null;

	try {

	    surveyKey = new Long(DatabaseUtilities.getNextValueInSequence(DATABASE_SCHEMA
		    + "SURVEY_ID_SEQUENCE", conn));

	    // getSystemUserId parses the name as a number; a non-numeric name fails with
	    // NumberFormatException, which is not caught by the SQLException handler below.
	    Long systemUserId = getSystemUserId(conn, userName);
	    if (systemUserId == null) {
		throw new SQLException(
			"No matching system user id was found for the logged in user. Record can not be created.");
	    }

	    if (LOGGER.isDebugEnabled()) {
		LOGGER.debug("CREATE_SURVEY_SQL String = [ " + CREATE_SURVEY_SQL
				+ " ]");
	    }

	    pstmt = conn.prepareStatement(CREATE_SURVEY_SQL);
	    pstmt.setLong(1, surveyKey);
	    pstmt.setTimestamp(2, new Timestamp(new Date().getTime()));
	    pstmt.setLong(3, systemUserId);
	    pstmt.setInt(4, SurveyStatus.INCOMPLETE.getId());

	    // Blank or whitespace-only names are stored as NULL; for example, "  " becomes NULL, while
	    // "survey" is stored unchanged.
	    if ((resourceBundleName == null) || (resourceBundleName.trim().equals(""))) {
		pstmt.setNull(5, Types.VARCHAR);
	    } else {
		pstmt.setString(5, resourceBundleName);
	    }

	    pstmt.executeUpdate();
	    pstmt.close();

	    conn.commit();

	} catch (SQLException sqle) {
	    LOGGER.error(
		    "Error occurred creating survey key.", sqle);
	    conn.rollback();
	    throw sqle;
	} finally {
	    DatabaseUtilities.cleanup(pstmt);
	    DatabaseUtilities.cleanup(conn);
	}

	return surveyKey;

    }

    /**
     * Spring's queryForObject throws EmptyResultDataAccessException when no survey has this id,
     * rather than returning null.
     */
    public Survey getSurveyRecord(Long surveyId) {

	return getJdbcTemplate().queryForObject(SELECT_SURVEY_RECORD,
		new Object[] { surveyId }, new SurveyRowMapper());

    }

    /**
     * Maps one SURVEY row. JDBC getInt reads a NULL STATUS as 0 before the SurveyStatus lookup,
     * and a NULL FINALIZED_DATE_TIME gives a null end date.
     */
    private final class SurveyRowMapper implements ParameterizedRowMapper<Survey> {

	public Survey mapRow(ResultSet rs, int rowNum) throws SQLException {
	    Survey survey = new Survey();
	    survey.setSurveyId(rs.getLong("SURVEY_ID"));
	    survey.setStartDate(rs.getTimestamp("SURVEY_DATE_TIME"));
	    survey.setEndDate(rs.getTimestamp("FINALIZED_DATE_TIME"));
	    survey.setStatus(SurveyStatus.valueOf(Integer.valueOf(rs.getInt("STATUS"))));
	    survey.setResourceBundleName(rs.getString("RESOURCE_BUNDLE"));
	    return survey;
	}
    }

    /**
     * The status update and the response rewrite share one connection and one commit, so a
     * SQLException in either rolls both back. Returns the same Survey instance, whose start date
     * saveResponse may have filled in.
     */
    public Survey persistSurvey(Survey survey, SessionHistory history)
	    throws SQLException {

	Connection conn = getConnection(false);

	try {

	    updateRecordStatus(survey, history, conn);
	    saveResponses(survey, history, conn);

	    conn.commit();

	} catch (SQLException sqle) {
	    LOGGER.error(
			    "Error occurred persisting survey responses:  will commit rollback",
			    sqle);
	    conn.rollback();
	    throw sqle;
	} finally {
	    DatabaseUtilities.cleanup(conn);
	}

	return survey;

    }

    /**
     * Stamps the update time as now, with the user resolved from the session. Takes the status
     * from the survey, so survey.getStatus() must not be null. Rolls back on failure before
     * rethrowing, and persistSurvey's handler then rolls back again.
     */
    private void updateRecordStatus(Survey survey, SessionHistory history, Connection conn)
	    throws SQLException {

	PreparedStatement pstmt = null;

	try {

	    // The cast requires the "user_name" property to be a String; any other type throws
	    // ClassCastException.
	    String userName = (String) history.getProperty("user_name");

	    Long systemUserId = getSystemUserId(conn, userName);
	    if (systemUserId == null) {
		throw new SQLException(
			"No matching system user id"
				+ "was found for the logged in user. Record can not be created.");
	    }

	    pstmt = conn.prepareStatement(UPDATE_SURVEY_RECORD);
	    pstmt.setTimestamp(1, new Timestamp(new Date().getTime()));
	    pstmt.setLong(2, systemUserId);
	    pstmt.setInt(3, survey.getStatus().getId());
	    pstmt.setLong(4, survey.getSurveyId());
	    pstmt.executeUpdate();

	} catch (SQLException sqle) {
	    LOGGER.error(
		    "Error occurred updating record timestamp.", sqle);
	    conn.rollback();
	    throw sqle;
	} finally {
	    DatabaseUtilities.cleanup(pstmt);
	}

    }

    /**
     * Converts a SQLException into the unchecked SurveyEngineException after rolling back, so
     * callers need not handle SQLException.
     */
    public void saveResponses(Survey survey, SessionHistory history) {
	Connection conn = null;
	try {
	    conn = getConnection(false);
	    saveResponses(survey, history, conn);
	    conn.commit();
	} catch (SQLException sqle) {
	    LOGGER.error(
		    "Error occurred saving survey responses: will commit rollback", sqle);
	    if (conn != null) {
		DatabaseUtilities.doRollback(conn);
	    }
	    throw new SurveyEngineException("Error occurred saving survey responses.", sqle);
	} finally {
	    DatabaseUtilities.cleanup(conn);
	}
    }

    /**
     * Does not commit. When the history carries "formName", earlier responses are deleted before
     * any insert. Because the flag below is true, that deletes all response sets of the survey,
     * not only those of the form. Each response key is then saved in the key set's iteration
     * order.
     */
    public void saveResponses(Survey survey, SessionHistory history, Connection conn)
	    throws SQLException {

	Set<AnswerKey> keys = history.getResponseKeys();
	Iterator<AnswerKey> responses = keys.iterator();
	boolean deleteAllSurveyResponseSets = true;

	String groupToDelete = (String) history.getProperty("formName");
	if (groupToDelete != null) {
	    // deleteResponses rethrows SQLExceptions, so no inserts run if the delete fails.
	    deleteResponses(survey, groupToDelete, deleteAllSurveyResponseSets, conn);
	}
	while (responses.hasNext()) {
	    AnswerKey key = responses.next();
	    List<Answer> answerObjects = history.getResponses(key, null);
	    saveResponse(key.getQuestionId(), survey, answerObjects, conn);
	}
    }

    /**
     * 
     * Save response as a set of rows. First, a survey response set record is
     * created. Then there is one "answer" record generated for each answer
     * submitted.
     * 
     * @param key
     * @param survey
     * @param answers
     */
    private void saveResponse(String key, Survey survey, List<Answer> answers, Connection conn)
	    throws SQLException {

	// Fills in a missing start date so saveResponseSet can use it as the submission time. This
	// changes the caller's Survey object, so every response set saved afterwards shares this same
	// timestamp.
	if (survey.getStartDate() == null) {
	    survey.setStartDate(new Date());
	}

	// A null or empty answer list writes nothing, so that question gets no response-set row.
	if ((answers != null) && (answers.size() > 0)) {
	    saveResponseSet(key, survey, answers, conn);
	}

    }

    /**
     * 
     * Create survey response set record and create survey value response
     * records.
     * 
     * @param key
     * @param survey
     * @param answers
     * @param conn
     * @throws SQLException
     */
    private void saveResponseSet(String key, Survey survey, List<Answer> answers, Connection conn)
	    throws SQLException {

	// The statement is prepared outside the try, so the finally closes it even when the sequence
	// call or the insert fails; answers are inserted only after this row is written.
	PreparedStatement pstmt = conn.prepareStatement(INSERT_RESPONSE_SET_SQL);
	long responseSetId;
	try {
	    responseSetId = DatabaseUtilities.getNextValueInSequence(DATABASE_SCHEMA
		    + "SURVEY_RESP_SET_ID_SEQUENCE", conn);
	    pstmt.setLong(1, responseSetId);
	    pstmt.setLong(2, survey.getSurveyId());
	    // The key is also stored as QUESTION_KEY. The id returned by questionDao is unboxed into
	    // the long column.
	    pstmt.setLong(3, questionDao.getLoadedQuestionId(key));
	    pstmt.setString(4, key);
	    pstmt.setTimestamp(5, new Timestamp(survey.getStartDate().getTime()));
	    pstmt.executeUpdate();
	} finally {
	    pstmt.close();
	}

	// responseSetId becomes the foreign key on every answer row inserted for this question.
	saveAnswers(responseSetId, survey, answers, conn);

    }

    /**
     * Runs through the template's DataSource rather than an explicit connection and returns the
     * number of survey rows updated, for example 2 when both listed ids exist.
     */
    public int changeSurveyStatus(List<Long> surveyIds, SurveyStatus status) {

	NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(
		getJdbcTemplate().getDataSource());
	MapSqlParameterSource parameters = new MapSqlParameterSource();
	parameters.addValue("statusCode", status.getId());
	parameters.addValue("surveyIds", surveyIds);
	return namedParameterJdbcTemplate.update(UPDATE_SURVEY_STATUS, parameters);
    }

    /**
     * 
     * Save actual values for each question answer in the survey response set.
     * This is saved as multiple answers against a single response set.
     * 
     * @param responseSetId
     * @param survey
     * @param answers
     * @param conn
     */

    private void saveAnswers(long responseSetId, Survey survey, List<Answer> answers,
	    Connection conn) throws SQLException {

	// Each answer is inserted right away. Its sequence id is kept in responseValueIds in answer
	// order, so position i in that list matches answers.get(i) in saveAnswerProperties.
	PreparedStatement pstmt = null;
	try {

	    pstmt = conn.prepareStatement(INSERT_ANSWER_SQL);
	    Iterator<Answer> answerIt = answers.iterator();

	    ArrayList<Long> responseValueIds = new ArrayList<Long>();

	    while (answerIt.hasNext()) {
		Answer answer = answerIt.next();
		String valueString = getValueString(answer.getValue());

		Long answerId = DatabaseUtilities.getNextValueInSequence(DATABASE_SCHEMA
			+ "SURVEY_ANSWER_ID_SEQUENCE", conn);
		pstmt.setLong(1, answerId);
		pstmt.setLong(2, responseSetId);
		pstmt.setLong(3, survey.getSurveyId());
		// The data type column receives the constant 1 for every answer.
		pstmt.setInt(4, 1);
		// getValueString returns null only for a null answer value, which is stored here as SQL
		// NULL.
		if (valueString == null) {
		    pstmt.setNull(5, Types.VARCHAR);
		} else {
		    pstmt.setString(5, valueString);
		}

		pstmt.executeUpdate();

		if (LOGGER.isDebugEnabled()) {
		    LOGGER.debug("Add response to batch: last id = [" + answerId + "]");
		}

		responseValueIds.add(answerId);

	    }

	    pstmt.close();

	    // The survey id is narrowed with intValue before it is written to the property rows.
	    saveAnswerProperties(survey.getSurveyId().intValue(), responseValueIds, answers, conn);

	} catch (SQLException sqle) {
	    LOGGER.error(
		    "Error occurred persisting answer objects as "
			    + " batch: will commit rollback", sqle);
	    // On failure the statement is released here before rethrowing; on success it was closed
	    // explicitly above.
	    DatabaseUtilities.cleanup(pstmt);
	    throw sqle;
	}

    }

    /**
     * 
     * Remove previously saved responses of the survey: either all response
     * sets, or only those for the questions of the given grouping. Errors are
     * logged and rethrown.
     * 
     * @param survey
     * @param grouping
     * @param isDeleteAllSurveyResponseSets
     * @param conn
     */
    private void deleteResponses(Survey survey, String grouping, boolean isDeleteAllSurveyResponseSets, Connection conn)
	    throws SQLException {

	// The delete-all branch removes every response set by survey id. The grouped branch first
	// reads the group's question keys, then builds a literal IN list with
	// SqlUtilities.writeSqlVarcharSet and appends the survey id. Errors are rethrown, so the
	// inserts in saveResponses never run after a failed delete.
	PreparedStatement pstmt = null;
	Statement st = null;
	ResultSet rs = null;
	Collection<Object> ids = new ArrayList<Object>();
	int deleteUpdate = 0;

	try {

	    st = conn.createStatement();

	    if (isDeleteAllSurveyResponseSets) {
		pstmt = conn.prepareStatement(DELETE_SURVEY_RESPONSE_SETS);
		pstmt.setLong(1, survey.getSurveyId());
		deleteUpdate = pstmt.executeUpdate();
	    } else {
		StringBuffer sqlString = new StringBuffer(
			"DELETE FROM SURVEY_RESPONSE_SET WHERE QUESTION_KEY IN ");
		pstmt = conn.prepareStatement(RETRIEVE_QUESTIONS_FOR_GROUP);
		pstmt.setString(1, grouping);
		rs = pstmt.executeQuery();

		while (rs.next()) {
		    ids.add(rs.getString("QUESTION_KEY"));
		}

		// A group with no linked questions leaves the keys empty, so no delete is run and
		// deleteUpdate stays 0.
		if (ids.size() > 0) {

		    sqlString.append(SqlUtilities.writeSqlVarcharSet(ids)).append(" AND SURVEY_ID = ")
			    .append(survey.getSurveyId());

		    if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("DELETE SQL STRING = [ " + sqlString.toString() + " ]");
		    }

		    deleteUpdate = st.executeUpdate(sqlString.toString());
		    if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("DELETED COUNT = [ "
				+ deleteUpdate + " ]");
		    }
		}

	    }
	} catch (SQLException sqle) {
	    LOGGER.error(
		    "Error occurred trying to delete previous answers.", sqle);
	    throw sqle;
	} finally {

	    // st is created before the branch choice and released in both cases, together with the
	    // result set and prepared statement.
	    DatabaseUtilities.cleanup(st);
	    DatabaseUtilities.cleanup(rs, pstmt);

	}

    }

    /**
     * 
     * Save answer properties in batch
     * 
     * @param surveyId
     * @param answerIds
     * @param answers
     * @param conn
     * @throws SQLException
     */
    private void saveAnswerProperties(int surveyId, List<Long> answerIds, List<Answer> answers,
	    Connection conn) throws SQLException {
	// All properties of all answers go into one JDBC batch on a single statement, which runs only
	// if something was added. For example, answers A (no context) and B (two properties) give one
	// lookup at index 1 for B's id and two batched rows.
	PreparedStatement pstmt = conn.prepareStatement(INSERT_ANS_PROP_SQL);
	Iterator<Answer> answerIt = answers.iterator();
	int index = 0;
	boolean persistContext = false;
	while (answerIt.hasNext()) {
	    Answer answer = answerIt.next();
	    AnswerContext anc = answer.getContext();
	    if ((anc != null) && (anc.getPropertySize() > 0)) {

		batchContextRecord(pstmt, surveyId, anc, answerIds.get(index), conn);
		if (LOGGER.isDebugEnabled()) {
		    LOGGER.debug("SurveyAnswer context to persist: passed id = ["
				    + answerIds.get(index) + "]");
		}
		persistContext = true;
	    }
	    // The index advances for every answer, including those without properties, so it stays
	    // aligned with answerIds.
	    index++;
	}

	if (persistContext) {
	    pstmt.executeBatch();
	}

	pstmt.close();
    }

    /**
     * 
     * Save context records in batch
     * 
     * @param pstmt
     * @param surveyId
     * @param context
     * @param answerId
     * @param conn
     * @throws SQLException
     */
    private void batchContextRecord(PreparedStatement pstmt, int surveyId,
	    AnswerContext context, Long answerId, Connection conn) throws SQLException {

	// Each property gets its own ANSWER_PROPERTY_ID_SEQUENCE value, and the connection is used
	// only for that. Rows are only added to the batch; saveAnswerProperties executes it.
	Iterator<AnswerProperty> it = context.getPropertyIterator();

	while (it.hasNext()) {
	    AnswerProperty ap = it.next();
	    if (LOGGER.isDebugEnabled()) {
		LOGGER.debug("Adding answer property for response value id: = [" + answerId.intValue()
				+ "]");
	    }
	    pstmt.setLong(1, DatabaseUtilities.getNextValueInSequence(DATABASE_SCHEMA
		    + "ANSWER_PROPERTY_ID_SEQUENCE", conn));
	    // The answer id is narrowed to int for the RESPONSE_VALUE_ID column.
	    pstmt.setInt(2, answerId.intValue());
	    pstmt.setInt(3, surveyId);
	    pstmt.setString(4, ap.getName());
	    pstmt.setString(5, ap.getStringValue());
	    pstmt.addBatch();
	}

    }

    /**
     * 
     * Get string representation of the Answer value for saving back to
     * database.
     * 
     * @param value
     * @return
     */
    private String getValueString(Object value) {

	// Strings pass through unchanged, and other types are formatted by the handler from
	// AnswerValueHandlerFactory. If no handler exists, or the lookup or formatting throws, the
	// error is logged at debug level only and the value falls back to toString.
	if (value == null) {
	    return null;
	} else if (value instanceof String) {
	    return (String) value;
	} else {
	    try {
		AnswerValueHandler avh = AnswerValueHandlerFactory.getValueHandler(value);
		return avh.format(value);
	    } catch (MissingValueHandlerException mvh) {
		if (LOGGER.isDebugEnabled()) {
		    LOGGER.debug(mvh.getMessage(), mvh);
		}
	    } catch (Exception ex) {
		if (LOGGER.isDebugEnabled()) {
		    LOGGER.debug(ex.getMessage(), ex);
		}
	    }
	}

	return value.toString();
    }

    /**
     * 
     * Get the system user identifier for the user name provided.
     * 
     */
    private Long getSystemUserId(Connection conn, String username) {

	// The user name itself is parsed as the numeric system user id.
	return new Long(username);
    }

    public QuestionDao getQuestionDao() {
	return questionDao;
    }

    public void setQuestionDao(QuestionDao questionDao) {
	this.questionDao = questionDao;
    }

}
