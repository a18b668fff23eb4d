/*
 * Stand-in for the Oracle database of the survey engine, which cannot be had here. A
 * javax.sql.DataSource that hands every statement to an in-memory H2 database in Oracle mode and
 * adapts only what H2 lacks, so that the project's SQL stays as it is:
 * - "SELECT s.NEXTVAL FROM DUAL": H2 labels the column "NEXT VALUE FOR ...", so the label NEXTVAL
 *   is added;
 * - EMPTY_CLOB(): unknown to H2, it becomes '' (which H2 in Oracle mode, like Oracle, stores as
 *   NULL); the locator below is written all the same;
 * - "... START WITH c CONNECT BY PRIOR a = b": a syntax error in H2, it becomes a recursive common
 *   table expression that repeats the source query in both members, parameters included;
 * - a CLOB read from "SELECT ... FROM t WHERE w FOR UPDATE": H2's cannot be written, so the result
 *   set hands out a locator whose character stream writes the column back with "UPDATE t ... WHERE w".
 * Nulls sort high, as in Oracle. Every instance has a fresh database of its own; close() (the
 * destroy method of its Spring bean) drops it.
 */
package org.obdelio.stub.oracle;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

public class OracleStandInDataSource implements DataSource {

    private static final AtomicInteger DATABASES = new AtomicInteger();
    private static final Pattern NEXTVAL = Pattern.compile("(?i)\\.NEXTVAL(\\s+FROM\\s+DUAL)");
    private static final Pattern EMPTY_CLOB = Pattern.compile("(?i)EMPTY_CLOB\\s*\\(\\s*\\)");
    private static final Pattern CONNECT_BY = Pattern.compile(
            "(?is)(.*)\\bSTART\\s+WITH\\s+(.*?)\\s+CONNECT\\s+BY\\s+PRIOR\\s+(\\w+)\\s*=\\s*(\\w+)(.*)");
    private static final Pattern FOR_UPDATE = Pattern.compile(
            "(?is)\\s*SELECT\\s+.*?\\s+FROM\\s+(\\S+)\\s+WHERE\\s+(.*?)\\s+FOR\\s+UPDATE\\s*");

    private final JdbcDataSource h2 = new JdbcDataSource();

    public OracleStandInDataSource() {
        h2.setURL("jdbc:h2:mem:oracle-stand-in-" + DATABASES.incrementAndGet()
                + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
    }

    public Connection getConnection() throws SQLException {
        final Connection raw = h2.getConnection();
        return proxy(Connection.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                if (m.getName().equals("createStatement")) {
                    final Statement st = (Statement) call(raw, m, a);
                    return proxy(Statement.class, new InvocationHandler() {
                        public Object invoke(Object p2, Method m2, Object[] a2) throws Throwable {
                            if ((m2.getName().startsWith("execute") || m2.getName().equals("addBatch"))
                                    && a2 != null && a2[0] instanceof String) {
                                a2[0] = new Adapted(raw, (String) a2[0]).sql;
                            }
                            return call(st, m2, a2);
                        }
                    });
                }
                if (m.getName().equals("prepareStatement")) {
                    Adapted adapted = new Adapted(raw, (String) a[0]);
                    a[0] = adapted.sql;
                    return adapted.wrap((PreparedStatement) call(raw, m, a));
                }
                return call(raw, m, a);
            }
        });
    }

    public Connection getConnection(String user, String password) throws SQLException {
        return getConnection();
    }

    /** Drops this instance's database. */
    public void close() throws SQLException {
        Connection conn = h2.getConnection();
        try {
            conn.createStatement().execute("SHUTDOWN");
        } finally {
            conn.close();
        }
    }

    /** A statement as H2 takes it, with where each of the caller's parameters goes. */
    private static final class Adapted {
        private final Connection raw;
        private String sql;
        /** Parameters in the source query of a CONNECT BY, which the rewrite holds twice; else -1. */
        private int sourceParams = -1;
        private int startParams;
        /** Table and condition of a SELECT ... FOR UPDATE, else null. */
        private String lockedTable;
        private String lockedRows;
        private final List<Object[]> setters = new ArrayList<Object[]>();

        Adapted(Connection raw, String sql) throws SQLException {
            this.raw = raw;
            sql = NEXTVAL.matcher(sql).replaceAll(".NEXTVAL AS NEXTVAL$1");
            sql = EMPTY_CLOB.matcher(sql).replaceAll("''");
            Matcher m = CONNECT_BY.matcher(sql);
            if (m.matches()) {
                String source = m.group(1);
                sourceParams = count(source);
                startParams = count(m.group(2));
                sql = "WITH RECURSIVE CONNECT_BY_ROWS(" + columns(source) + ") AS (SELECT * FROM ("
                        + source + ") WHERE " + m.group(2) + " UNION ALL SELECT CHILD.* FROM (" + source
                        + ") CHILD, CONNECT_BY_ROWS PARENT WHERE PARENT." + m.group(3) + " = CHILD."
                        + m.group(4) + ") SELECT * FROM CONNECT_BY_ROWS " + m.group(5);
            }
            m = FOR_UPDATE.matcher(sql);
            if (m.matches()) {
                lockedTable = m.group(1);
                lockedRows = m.group(2);
            }
            this.sql = sql;
        }

        private static int count(String sql) {
            int n = 0;
            boolean quoted = false;
            for (char c : sql.toCharArray()) {
                if (c == '\'') {
                    quoted = !quoted;
                } else if (c == '?' && !quoted) {
                    n++;
                }
            }
            return n;
        }

        private String columns(String source) throws SQLException {
            PreparedStatement ps = raw.prepareStatement(source);
            try {
                ResultSetMetaData md = ps.getMetaData();
                StringBuilder columns = new StringBuilder();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    columns.append(i > 1 ? ", \"" : "\"").append(md.getColumnLabel(i)).append('"');
                }
                return columns.toString();
            } finally {
                ps.close();
            }
        }

        PreparedStatement wrap(final PreparedStatement ps) {
            return proxy(PreparedStatement.class, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                    if (a != null && a.length > 1 && m.getName().startsWith("set")
                            && m.getParameterTypes()[0] == int.class) {
                        if (lockedTable != null) {
                            setters.add(new Object[] { m, a.clone() });
                        }
                        int i = (Integer) a[0];
                        if (sourceParams >= 0 && i <= sourceParams) {
                            // a parameter of the source query goes into both members
                            a[0] = i + sourceParams + startParams;
                            call(ps, m, a);
                            a[0] = i;
                        } else if (sourceParams >= 0 && i > sourceParams + startParams) {
                            a[0] = i + sourceParams;
                        }
                    }
                    Object result = call(ps, m, a);
                    return lockedTable != null && result instanceof ResultSet ? locking((ResultSet) result)
                            : result;
                }
            });
        }

        private ResultSet locking(final ResultSet rs) {
            return proxy(ResultSet.class, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                    if (!m.getName().equals("getClob")) {
                        return call(rs, m, a);
                    }
                    final String column = a[0] instanceof String ? (String) a[0]
                            : rs.getMetaData().getColumnName((Integer) a[0]);
                    return proxy(Clob.class, new InvocationHandler() {
                        public Object invoke(Object p2, Method m2, Object[] a2) throws Throwable {
                            if (!m2.getName().equals("setCharacterStream")) {
                                throw new SQLFeatureNotSupportedException(m2.getName());
                            }
                            // Writes the whole text from the start: the locator comes from EMPTY_CLOB().
                            // Positions start at 1, as in Oracle.
                            if ((Long) a2[0] != 1L) {
                                throw new SQLException("Invalid argument: position " + a2[0]);
                            }
                            return new Writer() {
                                private final StringBuilder text = new StringBuilder();
                                private boolean written;

                                public void write(char[] c, int off, int len) {
                                    text.append(c, off, len);
                                    written |= len > 0;
                                }

                                public void flush() throws IOException {
                                    if (written) {
                                        try {
                                            update(column, text.toString());
                                        } catch (Throwable e) {
                                            throw new IOException(e);
                                        }
                                        written = false;
                                    }
                                }

                                public void close() throws IOException {
                                    flush();
                                }
                            };
                        }
                    });
                }
            });
        }

        private void update(String column, String text) throws Throwable {
            PreparedStatement ps = raw.prepareStatement(
                    "UPDATE " + lockedTable + " SET " + column + " = ? WHERE " + lockedRows);
            try {
                ps.setString(1, text);
                for (Object[] setter : setters) {
                    Object[] a = ((Object[]) setter[1]).clone();
                    a[0] = (Integer) a[0] + 1;
                    call(ps, (Method) setter[0], a);
                }
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        }
    }

    private static Object call(Object target, Method m, Object[] a) throws Throwable {
        try {
            return m.invoke(target, a);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(OracleStandInDataSource.class.getClassLoader(),
                new Class<?>[] { type }, handler);
    }

    public PrintWriter getLogWriter() throws SQLException {
        return h2.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        h2.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        h2.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() throws SQLException {
        return h2.getLoginTimeout();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T unwrap(Class<T> type) throws SQLException {
        return h2.unwrap(type);
    }

    public boolean isWrapperFor(Class<?> type) throws SQLException {
        return h2.isWrapperFor(type);
    }
}
