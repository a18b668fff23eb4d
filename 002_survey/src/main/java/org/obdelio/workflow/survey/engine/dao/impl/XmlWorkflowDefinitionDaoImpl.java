/*
 * Stores and reads XML workflow definitions in one table, keyed by a numeric id and by a name plus
 * version, with the XML held in a CLOB column. Persisting inserts a row with an empty CLOB under
 * an id taken from a sequence and commits. It then reselects that row FOR UPDATE, writes the
 * stream's characters into the CLOB and commits again. Reads fetch either by id or by the highest
 * version for a name and return the CLOB as a stream; the string variants decode that stream as
 * UTF-8. SQL failures are wrapped in the unchecked SurveyEngineException, while the two id lookups
 * go through the inherited JDBC template.
 */
package org.obdelio.workflow.survey.engine.dao.impl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.engine.dao.XmlWorkflowDefinitionDao;
import org.obdelio.workflow.survey.engine.exception.SurveyEngineException;
import org.obdelio.workflow.survey.util.DatabaseUtilities;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Implementation of the XmlWorkflowDefintionDao for storage and retrieval
 * of XML Workflow definition objects.
 *
 */
public class XmlWorkflowDefinitionDaoImpl extends AbstractJdbcDaoImpl implements XmlWorkflowDefinitionDao {
    /**
     * Used only when copying the content into the CLOB fails with an I/O error.
     */
    private static Logger logger = Logger.getLogger(XmlWorkflowDefinitionDaoImpl.class);


    /**
     * The XML is never bound here: EMPTY_CLOB() gives the new row an empty CLOB that
     * persistXmlDefinition reselects and writes into.
     */
    private static final String XML_DEFINITION_INSERT_QUERY = "INSERT INTO "
            + DATABASE_SCHEMA + "XML_WORKFLOW_DEFINITION "
            + "(DEFINITION_ID, DEFINITION_NAME, DEFINITION_VERSION, DEFINITION_XML) "
            + "VALUES (?, ?, ?, EMPTY_CLOB())";

    /**
     * FOR UPDATE locks the row so its CLOB can be written within the same transaction.
     */
    private static final String XML_DEFINITION_SELECT_FOR_UPDATE_QUERY = "SELECT DEFINITION_XML FROM "
        + DATABASE_SCHEMA + "XML_WORKFLOW_DEFINITION WHERE DEFINITION_ID = ? "
        + "FOR UPDATE";

    private static final String XML_DEFINITION_SELECT_QUERY = "SELECT DEFINITION_XML FROM "
        + DATABASE_SCHEMA + "XML_WORKFLOW_DEFINITION WHERE DEFINITION_ID = ?";

    /**
     * The subquery finds the highest version for the name, and the outer query selects the row
     * with that name and version, so the name is bound twice; for versions 1, 2 and 3 of one name,
     * version 3's XML is returned.
     */
    private static final String XML_DEFINITION_SELECT_LATEST_VERSION_QUERY = "SELECT DEFINITION_XML FROM "
        + DATABASE_SCHEMA + "XML_WORKFLOW_DEFINITION "
        + "WHERE DEFINITION_NAME = ? AND DEFINITION_VERSION = "
        + "(SELECT MAX(DEFINITION_VERSION) FROM " + DATABASE_SCHEMA + "XML_WORKFLOW_DEFINITION "
        + "WHERE DEFINITION_NAME =?)";

    /**
     * Same max-version match as above but returns the id, again binding the name twice.
     */
    private static final String XML_DEFINITION_ID_LATEST_VERSION_QUERY = "SELECT DEFINITION_ID FROM "
        + DATABASE_SCHEMA + "XML_WORKFLOW_DEFINITION "
        + "WHERE DEFINITION_NAME = ? AND DEFINITION_VERSION = "
        + "(SELECT MAX(DEFINITION_VERSION) FROM " + DATABASE_SCHEMA + "XML_WORKFLOW_DEFINITION "
        + "WHERE DEFINITION_NAME =?)";

    /**
     * Exact match on name and version.
     */
    private static final String XML_GET_DEFINITION_ID_QUERY = "SELECT DEFINITION_ID FROM "
        + DATABASE_SCHEMA + "XML_WORKFLOW_DEFINITION "
        + "WHERE DEFINITION_NAME = ? AND DEFINITION_VERSION = ?";


    public InputStream getXmlDefinitionAsStream(Long definitionId) {
        Connection conn = DataSourceUtils.getConnection(getDataSource());
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        InputStream xmlDefinitionRetrieved = null;

        try {
            conn.setAutoCommit(false);
            pstmt = conn.prepareStatement(XML_DEFINITION_SELECT_QUERY);
            // The Long is unboxed here, so a null id throws NullPointerException rather than
            // SurveyEngineException.
            pstmt.setLong(1, definitionId);
            rs = pstmt.executeQuery();

            // Only the first row is read; with no matching row the method returns null.
            if (rs.next()) {
                  // read the CLOB as a stream via the lob wrapper class
              xmlDefinitionRetrieved = DatabaseUtilities.getClobAsStream(rs, 1);
            }

        } catch (SQLException sqle) {
            throw new SurveyEngineException("Error occurred retrieving xml definition.", sqle);
        } finally {
          // Runs on success and on failure, after the stream has been taken from the result set.
          DatabaseUtilities.cleanup(conn, rs, pstmt);
        }

        return xmlDefinitionRetrieved;
    }

    public InputStream getXmlDefinitionLatestVersionAsStream(String definitionName) {
        Connection conn = DataSourceUtils.getConnection(getDataSource());
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        InputStream xmlDefinitionRetrieved = null;

        try {
            conn.setAutoCommit(false);
            pstmt = conn.prepareStatement(XML_DEFINITION_SELECT_LATEST_VERSION_QUERY);
            // Parameter 1 is the outer name filter and parameter 2 is the subquery's name filter.
            pstmt.setString(1, definitionName);
            pstmt.setString(2, definitionName);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                  // read the CLOB as a stream via the lob wrapper class
                  xmlDefinitionRetrieved = DatabaseUtilities.getClobAsStream(rs, 1);
            }

        } catch (SQLException sqle) {
            throw new SurveyEngineException("Error occurred retrieving xml definition.", sqle);
        } finally {
          DatabaseUtilities.cleanup(conn, rs, pstmt);
        }

        return xmlDefinitionRetrieved;
    }

    public String getXmlDefinitionAsString(Long definitionId) {
        String strXmlDefinition = null;

        try {
            // When no row matches, the null stream becomes an empty string instead of an error.
            strXmlDefinition = convertStreamToString(getXmlDefinitionAsStream(definitionId));
        } catch (IOException ioe) {
            throw new SurveyEngineException("Error occurred converting xml definition to string.", ioe);
        }
        return strXmlDefinition;
    }

    public String getXmlDefinitionLatestVersionAsString(String definitionName) {
        String strXmlDefinition = null;

        try {
            strXmlDefinition = convertStreamToString(getXmlDefinitionLatestVersionAsStream(definitionName));
        } catch (IOException ioe) {
            throw new SurveyEngineException("Error occurred converting xml definition to string.", ioe);
        }
        return strXmlDefinition;
    }

    public void persistXmlDefinition(String definitionName, Long version, InputStream definitionContentStream) {
        Connection conn = DataSourceUtils.getConnection(getDataSource());
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Clob clob = null;
        Writer out = null;

        try {
            conn.setAutoCommit(false);
            pstmt = conn.prepareStatement(XML_DEFINITION_INSERT_QUERY);

              // get the next ID from the XML_WORKFLOW_DEF_ID_SEQUENCE sequence
            Long definitionId = DatabaseUtilities.getNextValueInSequence(DATABASE_SCHEMA
                    + "XML_WORKFLOW_DEF_ID_SEQUENCE", conn);

            pstmt.setLong(1, definitionId);
            pstmt.setString(2, definitionName);
            // A null version is unboxed and throws NullPointerException.
            pstmt.setLong(3, version);

            pstmt.executeUpdate();
            // The empty row is committed before any content is written, so a failure later in this
            // method leaves that row in place with its empty CLOB.
            conn.commit();
            // The statement variable is reassigned below and only the last statement reaches
            // cleanup, so the insert statement is closed here.
            pstmt.close();

              // now select the CLOB for update and populate it
            pstmt = conn.prepareStatement(XML_DEFINITION_SELECT_FOR_UPDATE_QUERY);
            pstmt.setLong(1, definitionId);

            rs = pstmt.executeQuery();

            if (rs.next()) {
                  // get the clob of the definition column
                clob = rs.getClob(1);
                // Characters go in as characters, from position 1, the first of a CLOB.
                out = new BufferedWriter(clob.setCharacterStream(1L));

                  // now copy the data from the definition input stream, read as UTF-8, to the clob
                IOUtils.copy(definitionContentStream, out, "UTF-8");
                // The buffered writer must be flushed before the commit, or characters still in
                // its buffer would miss the transaction.
                out.flush();
                conn.commit();
            }

        } catch (IOException ioe) {
              // Only I/O failures are logged here; SQL failures are just wrapped.
              logger.error("Error occured processing xml definition file stream", ioe);
              throw new SurveyEngineException("Error occured processing xml definition file stream", ioe);
        } catch (SQLException sqle) {
            throw new SurveyEngineException("Error occured persisting xml definition file stream", sqle);
        } finally {
          DatabaseUtilities.cleanup(conn, rs, pstmt);
          // Any exception from closing is swallowed, so it cannot replace an exception already
          // thrown from the try block.
          try { out.close();} catch(Exception e){};
        }
    }

    /* (non-Javadoc)
     * @see org.obdelio.workflow.survey.engine.dao.XmlWorkflowDefinitionDao#getDefinitionId(java.lang.String, java.lang.Long)
     */
    public Long getDefinitionId(String definitionName, Long definitionVersion) {
        // queryForLong expects exactly one row, so an unknown name and version pair raises a
        // Spring data access exception rather than returning null.
        return getJdbcTemplate().queryForLong(XML_GET_DEFINITION_ID_QUERY, new Object[]{definitionName, definitionVersion});
    }

   /* (non-Javadoc)
    * @see org.obdelio.workflow.survey.engine.dao.XmlWorkflowDefinitionDao#getDefinitionIdLatestVersion(java.lang.String)
    */
   public Long getDefinitionIdLatestVersion(String definitionName) {
       // The name is passed twice to fill both placeholders; a name with no rows fails the same
       // way as getDefinitionId.
       return getJdbcTemplate().queryForLong(XML_DEFINITION_ID_LATEST_VERSION_QUERY, new Object[]{definitionName, definitionName});
   }

   /**
     * Utility method.  Converts a stream to a string.
     */
    public String convertStreamToString(InputStream is) throws IOException {
        // A null stream yields an empty string, which is how the string getters handle a missing
        // row.
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                // Decodes as UTF-8, matching the encoding persistXmlDefinition uses when writing.
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                // Copies up to 1024 characters per read until -1; for example, 2500 characters
                // might arrive as 1024, 1024 and 452.
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                // The input stream is closed even when reading fails, so callers must not reuse
                // it.
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }
}
