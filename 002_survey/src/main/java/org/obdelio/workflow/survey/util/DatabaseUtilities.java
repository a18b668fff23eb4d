package org.obdelio.workflow.survey.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Contains static utility methods for dealing with databases.
 */
public abstract class DatabaseUtilities
{
    private static Logger LOGGER = Logger.getLogger(DatabaseUtilities.class);

    private static final String SEQUENCE_PATTERN = "SELECT {0}.NEXTVAL FROM DUAL";
    private static final String AUTO_INC_KEY_QUERY = "SELECT LAST_INSERT_ID()";

    private static MessageFormat sequenceFormat = new MessageFormat(SEQUENCE_PATTERN);

    /**
     * Closes in reverse order of creation: result set, statement, then connection. Each close logs
     * its own failure and carries on, so one failed close does not skip the rest.
     */
    public static void cleanup(Connection conn, ResultSet rs, Statement st)
    {
        cleanup(rs);
        cleanup(st);
        closeConnection(conn);
    }

    public static void cleanup(ResultSet rs, Statement st)
    {
        cleanup(rs);
        cleanup(st);
    }

    public static void cleanup(Connection conn, ResultSet rs)
    {
        cleanup(rs);
        closeConnection(conn);
    }

    public static void cleanup(Connection conn)
    {
        closeConnection(conn);
    }

    /**
     * Null is ignored. Any exception from close is logged at warn level and not rethrown.
     */
    public static void cleanup(Statement st)
    {
        if (st != null)
        {
            try
            {
                st.close();
            }
            catch (Exception e)
            {
                LOGGER.warn("", e);
            }
        }
    }

    public static void cleanup(ResultSet rs)
    {
        if (rs != null)
        {
            try
            {
                rs.close();
            }
            catch (Exception e)
            {
                LOGGER.warn("", e);
            }
        }
    }

    /**
     * Null is ignored. Only SQLException is caught here, unlike the statement and result set
     * variants, which catch every Exception.
     */
    public static void closeConnection(Connection conn)

    {
        if (conn != null)
        {
            try
            {
                conn.close();
            }
            catch (SQLException se)
            {
                LOGGER.warn("", se);
            }
        }
    }

    /**
     * Attempts to roll back changes to the passed database connection.
     * 
     * @param conn
     *            Database connection to roll back.
     */
    public static void doRollback(Connection conn)
    {
        // conn must not be null; only SQLException is caught.
        try
        {
            conn.rollback();
        }
        catch (SQLException se)
        {
            // No matter what, if rollback fails we want to make a log
            // but not break the flow of execution.
            LOGGER.warn("Exception occurred when attempting rollback on the passed database connection.", se);
        }
    }

    /**
     * For name "SURVEY_SEQ" this runs "SELECT SURVEY_SEQ.NEXTVAL FROM DUAL" and reads the column
     * labelled NEXTVAL. The statement and result set are closed here; the connection stays open
     * for the caller.
     */
    public static long getNextValueInSequence(String name, Connection conn) throws SQLException
    {
        ResultSet rs = null;
        Statement stmt = null;
        try
        {
            String sql = sequenceFormat.format(new String[]
            { name });
            stmt = conn.createStatement();
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Sequence SQL: " + sql);
            }

            rs = stmt.executeQuery(sql);
            rs.next();
            return rs.getLong("NEXTVAL");
        }
        finally
        {
            DatabaseUtilities.cleanup(rs, stmt);
        }
    }

    /**
     * Return the value of a CLOB column in a ResultSet as a String.
     * 
     * @param rs
     *            A record set corresponding to a query.
     * @param columnName
     *            The name of the column retrieving a CLOB.
     * @return string containing CLOB contents.
     * @throws SQLException
     */
    public static String getClobAsString(ResultSet rs, String columnName) throws SQLException
    {
        // An SQL NULL or an IOException while reading yields null, while an SQLException from
        // getCharacterStream is thrown to the caller.
        StringBuffer text = new StringBuffer();
        Reader r = rs.getCharacterStream(columnName);
        if (r == null)
        {
            return null;
        }
        try
        {
            for (int c = r.read(); c != -1; c = r.read())
                text.append((char) c);
        }
        catch (IOException ioe)
        {
            LOGGER.error("An error occurred while reading lab text", ioe);
            return null;
        }

        return text.toString();
    }

    /**
     * Return the value of a CLOB column in a ResultSet as a String.
     * 
     * @param rs
     *            A record set corresponding to a query.
     * @param columnNum
     *            The number of the column retrieving a CLOB.
     * @return string containing CLOB contents.
     * @throws SQLException
     */
    public static String getClobAsString(ResultSet rs, int columnNum) throws SQLException
    {
        // Same reading rules as the column name variant.
        StringBuffer text = new StringBuffer();
        Reader r = rs.getCharacterStream(columnNum);
        if (r == null)
        {
            return null;
        }
        try
        {
            for (int c = r.read(); c != -1; c = r.read())
                text.append((char) c);
        }
        catch (IOException ioe)
        {
            LOGGER.error("An error occurred while reading lab text", ioe);
            return null;
        }

        return text.toString();

    }

    /**
     * The stream belongs to the result set, so it must be read before the result set or its row
     * changes.
     */
    public static InputStream getClobAsStream(ResultSet rs, int columnNum) throws SQLException
    {
        return rs.getAsciiStream(columnNum);
    }

    public static InputStream getClobAsStream(ResultSet rs, String columnName) throws SQLException
    {
        return rs.getAsciiStream(columnName);
    }

    /**
     * Retrieves the last value generated for an auto-incrementing key on the
     * passed connection. Uses the MySQL specific method of
     * LAST_INSERT_ID() to find the last auto-generated key.
     * 
     * @param conn
     *            Database connection the insert was made on.
     * @return The last auto-generated key value.
     */
    public static Integer getGeneratedKey(Connection conn) throws SQLException
    {
        // LAST_INSERT_ID is kept per connection in MySQL, so this must run on the connection that
        // made the insert and before another insert on it.
        Statement st = null;
        ResultSet rs = null;
        
        try
        {
            // Create statement and result set
            st = conn.createStatement();
            rs = st.executeQuery(AUTO_INC_KEY_QUERY);

            // An empty result raises SQLException rather than returning null.
            if (rs.next())
            {
                // Get first row
                return new Integer(rs.getInt(1));
            }
            else
            {
                // Problem, we did not get back the key
                throw new SQLException("Key not available");
            }
        }
        finally
        {
            DatabaseUtilities.cleanup(rs, st);
        }

    }

    /**
     * Each element's toString() is placed between single quotes as given, e.g. ["a", "b"] gives
     * "('a','b')". A null or empty collection gives "()". Elements must not be null.
     */
    public static String writeSqlVarcharSet(Collection<?> coll)
    {
        if (coll == null || coll.size() == 0)
        {
            return "()";
        }

        Iterator<?> collIterator = coll.iterator();

        StringBuffer sql = new StringBuffer("('");
        sql.append(collIterator.next().toString() + "'");

        while (collIterator.hasNext())
        {
            String nextItem = collIterator.next().toString();
            sql.append(",'").append(nextItem).append("'");
        }

        sql.append(")");

        return sql.toString();
    }

    /**
     * Unquoted form, e.g. [1, 2, 3] gives "(1,2,3)". Null or empty gives "()".
     */
    public static String writeSqlSet(Collection<?> coll)
    {
        if (coll == null || coll.size() == 0)
        {
            return "()";
        }

        Iterator<?> collIterator = coll.iterator();

        StringBuilder sql = new StringBuilder("(");
        sql.append(collIterator.next().toString());

        while (collIterator.hasNext())
        {
            String nextItem = collIterator.next().toString();
            sql.append(",").append(nextItem);
        }

        sql.append(")");

        return sql.toString();
    }
    
    /**
     * Array form of the quoted list, with the same output and the same empty and null rules.
     */
    public static String writeSqlVarcharSet(Object[] array)
    {
        if (array == null || array.length == 0)
        {
            return "()";
        }

        StringBuilder sql = new StringBuilder("('" + array[0].toString() + "'");

        for (int i = 1; i < array.length; i++)
        {
            sql.append(",'").append(array[i].toString()).append("'");
        }

        sql.append(")");

        return sql.toString();
    }

    public static String writeSqlSet(Object[] array)
    {
        if (array == null || array.length == 0)
        {
            return "()";
        }

        StringBuilder sql = new StringBuilder("(" + array[0].toString());

        for (int i = 1; i < array.length; i++)
        {
            sql.append(",").append(array[i].toString());
        }

        sql.append(")");

        return sql.toString();
    }

    /**
     * Primitive arrays need no toString call, e.g. {4, 7} gives "(4,7)".
     */
    public static String writeSqlSet(int[] array)
    {
        if (array == null || array.length == 0)
        {
            return "()";
        }

        StringBuilder sql = new StringBuilder("(" + array[0]);

        for (int i = 1; i < array.length; i++)
        {
            sql.append(",").append(array[i]);
        }

        sql.append(")");

        return sql.toString();
    }

    public static String writeSqlSet(long[] array)
    {
        if (array == null || array.length == 0)
        {
            return "()";
        }

        StringBuilder sql = new StringBuilder("(" + array[0]);

        for (int i = 1; i < array.length; i++)
        {
            sql.append(",").append(array[i]);
        }

        sql.append(")");

        return sql.toString();
    }
}
