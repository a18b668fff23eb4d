package org.obdelio.workflow.survey.engine.dao.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Provides a common base for database implementations.
 * 
 */
public abstract class AbstractJdbcDaoImpl {

	/** Logger for this class */
    private static Logger LOGGER = Logger.getLogger(AbstractJdbcDaoImpl.class);

    /** The data source (database connection) for this dao */
    private DataSource dataSource;

    /** The jdbc template for this jdbc dao */
    private JdbcTemplate jdbcTemplate;
    /**
     * Resolved once, when the class is initialised. If the bundle or key is missing,
     * ResourceBundle throws MissingResourceException and class initialisation fails.
     */
    protected static final String DATABASE_SCHEMA = getSchemaValue();

    /**
     * Sets the data source. In addition, it instantiates the jdbc template injected with this data source.
     * 
     * @param dataSource the database connection
     */
    public void setDataSource(final DataSource dataSource) {
        this.dataSource = dataSource;
        // The template shares this data source. Until this setter is called, both getters return
        // null.
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    /**
     * @return the data source for this jdbc dao
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * @return the jdbc template for this jdbc dao
     */
    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    /**
     * Gets a connection to the database. Notably, it sets auto commit to 'false' to ensure all queries are part of a
     * single transaction.
     * 
     * @return the connection
     * @throws SQLException thrown if a connection cannot be established
     */
    public Connection getConnection() throws SQLException {
        return getConnection(false);
    }

    /**
     * Gets a connection to the database. Notably, it sets 'autoCommit' to the associated connection.
     * 
     * @param autoCommit the flag for the underlying jdbc connection's autocommit
     * @return the connection
     * @throws SQLException thrown if a connection cannot be established
     */
    public Connection getConnection(final boolean autoCommit) throws SQLException {
        Connection conn = this.dataSource.getConnection();
        // With autoCommit false, the caller owns the transaction and must commit or roll back and
        // close the connection.
        conn.setAutoCommit(autoCommit);
        return conn;
    }

    /**
     * Gets a scrollable, insensitive, read-only result set using a connection
     *
     * @param existingConnection the connection to use
     * @param numResults the expected number of results
     * @param sqlQuery the query to execute
     * @return the result set. Programmer must call ResultSet.close(), which closes its statement too
     * @throws SQLException if the query fails
     */
    public ResultSet getResultSet(final Connection existingConnection, final int numResults, final String sqlQuery) throws SQLException {
        Statement stmt = existingConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // The fetch size is one more than the expected row count. For example, 10 expected rows
        // gives a fetch size of 11, so all expected rows can arrive in one fetch.
        stmt.setFetchSize(numResults + 1);
        stmt.closeOnCompletion();
        try {
            return stmt.executeQuery(sqlQuery);
        } catch (SQLException sqle) {
            stmt.close();
            throw sqle;
        }
    }
    
    /**
     * Reads the database.schema value from the resource properties
     * and prepares it for prepending to queries.
     * 
     * @return the formatted database.schema field.
     */
    private static String getSchemaValue() {
        ResourceBundle rb = ResourceBundle.getBundle("ObdelioWorkflowSurveyResources");
        String databaseSchema = rb.getString("database.schema");
        String schemaValue = "";
        // Only the blank check and the log use the trimmed value. The stored schema keeps any
        // surrounding spaces.
        if (databaseSchema == null || databaseSchema.trim().equals("")) {
            // Do nothing since it is not a mandatory property
        } else {
            LOGGER.debug("database.schema resource key = [ " + databaseSchema.trim() + " ]");
            // A dot is appended so the value can prefix table names. For example, "APP" becomes
            // "APP.", while a blank setting gives "" and leaves names unqualified.
            schemaValue = databaseSchema + ".";
        }
        LOGGER.info("SCHEMA VALUE FOR APPLICATION INSTANCE SET TO = " + schemaValue);
        return schemaValue;
    }
}
