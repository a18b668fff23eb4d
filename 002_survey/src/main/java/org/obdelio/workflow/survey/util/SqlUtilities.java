/*
 * Builds fragments of SQL text: parenthesised, comma-separated lists from collections or arrays,
 * an Oracle TO_DATE call for a Date, and string values with single quotes doubled. The list
 * builders insert each element's toString as it is, with no escaping; escapeQuotes is a separate
 * step. The date conversion shares two static formatters, so writeToDateFunction is synchronized.
 */
package org.obdelio.workflow.survey.util;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class SqlUtilities
{
    private static final String JAVA_DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss";
    private static final String ORACLE_DATE_FORMAT = "DD-MON-YYYY HH24:MI:SS";
    /**
     * In MessageFormat each '' is output as one quote, giving TO_DATE('<formatted date>',
     * 'DD-MON-YYYY HH24:MI:SS'); the Java pattern above matches it field for field (dd/DD,
     * MMM/MON, HH/HH24, mm/MI, ss/SS).
     */
    private static final String TO_DATE_PATTERN = "TO_DATE(''{0}'', ''" + ORACLE_DATE_FORMAT + "'')";

    private static MessageFormat toDateFormat = new MessageFormat(TO_DATE_PATTERN);
    private static SimpleDateFormat sdf = new SimpleDateFormat(JAVA_DATE_FORMAT);
    private static final char SINGLE_QUOTE = '\'';
    private static final String TWO_QUOTES = "''";

    /**
     * A null or empty collection gives "()". Otherwise the first element opens the list so that
     * commas fall only between items, e.g. [a, b] becomes ('a','b').
     */
    public static String writeSqlVarcharSet(Collection<Object> coll)
    {
        if (coll == null || coll.size() == 0)
        { return "()"; }

        Iterator<Object> collIterator = coll.iterator();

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
     * Same layout without quotes, for numeric values: [1, 2, 3] becomes (1,2,3).
     */
    public static String writeSqlSet(Collection<Object> coll)
    {
        if (coll == null || coll.size() == 0)
        { return "()"; }

        Iterator<Object> collIterator = coll.iterator();

        StringBuffer sql = new StringBuffer("(");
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
     * Array form of the quoted list; a null element throws when toString is called on it.
     */
    public static String writeSqlVarcharSet(Object[] array)
    {
        if (array == null || array.length == 0)
        { return "()"; }

        StringBuffer sql = new StringBuffer("('" + array[0].toString() + "'");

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
        { return "()"; }

        StringBuffer sql = new StringBuffer("(" + array[0].toString());

        for (int i = 1; i < array.length; i++)
        {
            sql.append(",").append(array[i].toString());
        }

        sql.append(")");

        return sql.toString();
    }

    /**
     * Primitive values are appended directly, so {7, 9} becomes (7,9).
     */
    public static String writeSqlSet(int[] array)
    {
        if (array == null || array.length == 0)
        { return "()"; }

        StringBuffer sql = new StringBuffer("(" + array[0]);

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
        { return "()"; }

        StringBuffer sql = new StringBuffer("(" + array[0]);

        for (int i = 1; i < array.length; i++)
        {
            sql.append(",").append(array[i]);
        }

        sql.append(")");

        return sql.toString();
    }

    /**
     * date must not be null. Synchronized, as the shared formatters are not thread safe.
     */
    public static synchronized String writeToDateFunction(Date date)
    {
        Object[] params =
        { sdf.format(date) };
        return toDateFormat.format(params);
    }

    /**
     * Strings without a quote are returned unchanged, with no copy made.
     */
    public static String escapeQuotes(String string)
    {
        int firstQuote = string.indexOf(SINGLE_QUOTE);
        if (firstQuote >= 0)
        {
            StringBuffer result = new StringBuffer();
            int start = 0;
            int next = string.indexOf(SINGLE_QUOTE, start);
            while (next >= 0)
            {
                // Each segment up to a quote is copied, followed by two quotes, so O'Brien becomes
                // O''Brien.
                result.append(string.substring(start, next) + TWO_QUOTES);
                // Moving start past the quote makes the next search begin after it; "a''b" becomes
                // "a''''b".
                start = next + 1;
                next = string.indexOf(SINGLE_QUOTE, start);
            }
            // Appends whatever follows the last quote, or nothing if the string ends with one.
            result.append(string.substring(start));
            return result.toString();
        }
        return string;
    }
}
