package org.obdelio.workflow.survey.engine.dao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stores and reads workflow XML definitions, either by dref or by code for the latest version.
 */
public interface XmlWorkflowDefinitionDao {

    public void persistXmlDefinition(final String xmlDefinition, final Long dref, final InputStream inputStream);

    public InputStream getXmlDefinitionAsStream(final Long dref);
    
    public InputStream getXmlDefinitionLatestVersionAsStream(final String code);

    public String getXmlDefinitionAsString(final Long dref);
    
    public String getXmlDefinitionLatestVersionAsString(final String code);

    /**
     * Resolves the definition id for a code at a given version.
     */
    public Long getDefinitionId(final String code, final Long versionId);
    
    public Long getDefinitionIdLatestVersion(final String code);

	public String convertStreamToString(final InputStream is) throws IOException;
}
