package org.obdelio.workflow.survey.engine.dao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stores and reads workflow XML definitions, either by definition id or by name for the latest
 * version.
 */
public interface XmlWorkflowDefinitionDao {

    public void persistXmlDefinition(final String definitionName, final Long version, final InputStream definitionContentStream);

    public InputStream getXmlDefinitionAsStream(final Long definitionId);
    
    public InputStream getXmlDefinitionLatestVersionAsStream(final String definitionName);

    public String getXmlDefinitionAsString(final Long definitionId);
    
    public String getXmlDefinitionLatestVersionAsString(final String definitionName);

    /**
     * Resolves the definition id for a name at a given version.
     */
    public Long getDefinitionId(final String definitionName, final Long definitionVersion);
    
    public Long getDefinitionIdLatestVersion(final String definitionName);

	public String convertStreamToString(final InputStream is) throws IOException;
}
