package org.obdelio.workflow.survey.engine.web;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of the page to go to next, such as the page and the state.
 */
public class RequestParameterMap {

    private Map<String, String> parameterMap = new HashMap<String, String>();

    public void addParameter(String name, String value) {
        parameterMap.put(name, value);
    }

    public Map<String, String> getParameterMap() {
        return parameterMap;
    }
}
