/*
 * Creates a ViewFilter by loading the named class and calling its no-argument constructor. A class
 * that isn't a ViewFilter fails with ClassCastException.
 */
package org.obdelio.workflow.survey.engine.web;

import org.obdelio.workflow.survey.engine.model.ViewFilter;

public class ViewFilterFactory
{
    public ViewFilter createViewFilter(String classname)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        return (ViewFilter) Class.forName(classname).newInstance();
    }
}
