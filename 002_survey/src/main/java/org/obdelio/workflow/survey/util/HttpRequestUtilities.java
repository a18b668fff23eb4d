package org.obdelio.workflow.survey.util;

public class HttpRequestUtilities
{

    /**
     * UTILITY METHOD Checks whether the passed request parameter value is empty
     * in some way or another (is null, length of 0 and so forth).
     * 
     * @param parameterValue
     * @return true if the parameter is empty in some way or another
     */
    public static boolean checkIfParamIsEmpty(String parameterValue)
    {
        // Whitespace-only values count as empty, so "  " returns true.
        if (parameterValue == null || parameterValue.trim().equals(""))
        { return true; }
        return false;
    }
}
