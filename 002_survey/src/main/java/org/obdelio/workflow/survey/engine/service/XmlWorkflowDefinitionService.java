/*
 * Declares storage and lookup of XML workflow definitions, by numeric id or by name, where name
 * lookups take the latest version. Content returns as a stream or a string, and ids resolve from
 * name and version.
 */
package org.obdelio.workflow.survey.engine.service;

import java.io.InputStream;

public interface XmlWorkflowDefinitionService {
    public InputStream getXmlDefinitionAsStream(Long definitionId);
    public InputStream getXmlDefinitionLatestVersionAsStream(String definitionName);
    public String getXmlDefinitionAsString(Long definitionId); 
    public String getXmlDefinitionLatestVersionAsString(String definitionName);
    public void persistXmlDefinition(String definitionName, Long version, InputStream definitionContentStream);
    public Long getDefinitionId (String definitionName, Long definitionVersion);
    public Long getDefinitionIdLatestVersion (String definitionName);
}
