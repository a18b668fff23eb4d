package org.obdelio.workflow;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.obdelio.workflow.util.Enumerator;

/**
 * Names a view, whether the user may step back from it, and a bag of properties for it.
 */
public class ViewMapping{

    private HashMap<String, Object> viewProperties;
    private String viewName;
    private boolean allowBackNavigation;
    
    public ViewMapping(String viewName) {
        super();
        this.viewProperties = new HashMap<String, Object>();
        this.viewName = viewName;
        // This constructor leaves back navigation off.
        this.allowBackNavigation = false;
    }

    public ViewMapping(String viewName, boolean allowBackNavigation) {
        super();
        this.viewProperties = new HashMap<String, Object>();
        this.viewName = viewName;
        this.allowBackNavigation = allowBackNavigation;
    }
    public String getViewName() {
        return viewName;
    }

    public boolean isBackNavigationAllowed() {
        return allowBackNavigation;
    }
    
    /**
     * Merges into the existing properties: matching names are overwritten and others are kept.
     */
    protected void setViewProperties(Map<String, Object> properties) {
        viewProperties.putAll(properties);
    }
    
    /**
     * Stores a property.
     *
     * @param propertyName
     * @param property
     */
    public void setViewProperty(String propertyName, Object property){
        // A null value can be stored, and then getViewProperty cannot tell it from an absent name.
        viewProperties.put(propertyName, property);       
    }
    
    /**
     * Returns the property for a given key, if it exists; otherwise,
     * <code>null</code> is returned.
     *
     * @param name the property's key identifier.
     * @return Object the requested property.
     */
    public Object getViewProperty(String name) {
        Object prop = viewProperties.get(name);
        if (prop != null) {
            return prop;
        }

        return null;
    }
    
    /**
     * Returns the names of all the stored properties.
     *
     * @return The names of all the stored properties
     */
    public Enumeration<String> getViewPropertyNames() {
        // Built over the live key set.
        return (new Enumerator(viewProperties.keySet()));
    }
}
