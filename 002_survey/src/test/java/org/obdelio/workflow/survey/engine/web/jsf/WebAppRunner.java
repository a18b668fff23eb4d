/*
 * Boots one embedded Tomcat for the whole JVM and gives tests a small HTTP client over it. start
 * builds the server once and remembers its base URL; get and submit prefix that base, so start
 * must run first. The default CookieHandler keeps the session cookie between requests, and
 * newBrowser replaces it to forget the session. submit copies the JSF view state and the form
 * action from the last page, and read returns the status code on the first line followed by the
 * body.
 */
package org.obdelio.workflow.survey.engine.web.jsf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Runs the web application in embedded Tomcat, once for all tests, and talks to it as a browser
 * does: cookies kept, JSF forms posted with their view state.
 */
public class WebAppRunner {

    /**
     * All three are set once by start and stay null until then.
     */
    private static Tomcat tomcat;
    private static Context context;
    private static String base;

    /**
     * synchronized with the null check lets only the first caller build the server; every caller
     * gets the same base.
     */
    public static synchronized String start() throws Exception {
        if (tomcat == null) {
            // HttpURLConnection keeps cookies only while a default CookieHandler is set.
            CookieHandler.setDefault(new CookieManager());
            tomcat = new Tomcat();
            tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
            // Port 0 lets the system pick a free port; the real one is read back after start.
            tomcat.setPort(0);
            // Creates the default connector, without which the server would not listen.
            tomcat.getConnector();
            context = tomcat.addWebapp("/survey", new File("src/main/webapp").getAbsolutePath());
            // The classes of the application and of the tests stand in WEB-INF/classes; the
            // libraries come from the test class path.
            WebResourceRoot resources = new StandardRoot(context);
            // Pre-resources take precedence over the webapp directory's own.
            for (String classes : new String[] {"target/classes", "target/test-classes"}) {
                resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes",
                        new File(classes).getAbsolutePath(), "/"));
            }
            // and the pages of the tests beside the application's
            resources.addPreResources(new DirResourceSet(resources, "/",
                    new File("src/test/webapp").getAbsolutePath(), "/"));
            context.setResources(resources);
            tomcat.start();
            // base already ends in /survey, so paths given to get start with the page.
            base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/survey";
        }
        return base;
    }

    /** The application's database, through its Spring context. */
    public static JdbcTemplate database() {
        // Fetched from the running application's root Spring context on each call;
        // getRequiredWebApplicationContext throws if there is none.
        return new JdbcTemplate((DataSource) WebApplicationContextUtils
                .getRequiredWebApplicationContext(context.getServletContext()).getBean("dataSource"));
    }

    /** Forgets the browser's session. */
    public static void newBrowser() {
        CookieHandler.setDefault(new CookieManager());
    }

    public static String get(String path) throws Exception {
        // The path carries its own query string.
        return read((HttpURLConnection) new URL(base + path).openConnection());
    }

    /** Submits the form of the page with the given button and fields (name, value, ...). */
    public static String submit(String page, String button, String... fields) throws Exception {
        // The form name and the pressed button go as name=value pairs, as a browser sends them.
        StringBuilder body = new StringBuilder("survey=survey&" + button + "=" + button);
        // JSF needs the view state of the page it rendered to restore that view.
        body.append("&javax.faces.ViewState=").append(URLEncoder.encode(find(page, "name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\""), "UTF-8"));
        // fields alternate name and value; only values are URL-encoded, and an odd count fails at
        // fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // The action is HTML-escaped in the page, so &amp; is turned back into & before the URL is
        // resolved against base.
        String action = find(page, "<form[^>]*action=\"([^\"]*)\"").replace("&amp;", "&");
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(base), action).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return read(connection);
    }

    public static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) {
            // A missing match fails the test and shows the whole text.
            throw new AssertionError("No " + regex + " in " + text);
        }
        // Group 1 is the first capture of the first match.
        return m.group(1);
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // Codes of 400 and above come on the error stream, so error pages are returned as text
        // instead of thrown.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        // Status code first, as the tests check with startsWith("200").
        return connection.getResponseCode() + "\n" + bytes.toString("UTF-8");
    }
}
