/*
 * Declares lookup of a ResourceBundle by base name, with setters for the default country, language
 * and variant codes and a switch that turns bundle caching off.
 */
package org.obdelio.workflow.survey.engine.service;

import java.util.ResourceBundle;

public interface WorkFlowResourceBundleService {

    public ResourceBundle getWorkFlowResourceBundle(String baseName);
    
    public void setDefaultCountryCode(String defaultCountryCode);

    public void setDefaultLanguageCode(String defaultLanguageCode);

    public void setDefaultVariantCode(String defaultVariantCode);
    
    public void setDisableWorkFlowResourceBundleCache(boolean disable);
}
