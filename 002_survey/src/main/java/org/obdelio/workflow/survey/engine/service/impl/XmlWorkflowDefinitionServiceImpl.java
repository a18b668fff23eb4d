/*
 * Implements XmlWorkflowDefinitionService as a pass-through to XmlWorkflowDefinitionDao: every
 * service method forwards its arguments and returns the dao's result. The dao sits in one field
 * with a getter and setter and must be set before any service call, or that call throws
 * NullPointerException.
 */
package org.obdelio.workflow.survey.engine.service.impl;

import java.io.InputStream;

import org.obdelio.workflow.survey.engine.dao.XmlWorkflowDefinitionDao;
import org.obdelio.workflow.survey.engine.service.XmlWorkflowDefinitionService;

public class XmlWorkflowDefinitionServiceImpl implements XmlWorkflowDefinitionService{

    private XmlWorkflowDefinitionDao xmlDefinitionDao;
    
    
    /**
     * The caller receives the dao's stream directly; this class neither reads nor wraps it.
     */
    public InputStream getXmlDefinitionAsStream(Long definitionId) {
        return xmlDefinitionDao.getXmlDefinitionAsStream(definitionId);
    }
    
    public InputStream getXmlDefinitionLatestVersionAsStream(String definitionName) {
        return xmlDefinitionDao.getXmlDefinitionLatestVersionAsStream(definitionName);
    }
    
    public String getXmlDefinitionAsString(Long definitionId) {
        return xmlDefinitionDao.getXmlDefinitionAsString(definitionId);
    }
    
    public String getXmlDefinitionLatestVersionAsString(String definitionName) {
        return xmlDefinitionDao.getXmlDefinitionLatestVersionAsString(definitionName);
    }
    
    /**
     * The content stream is passed on unread, so reading it is left to the dao.
     */
    public void persistXmlDefinition(String definitionName, Long version, InputStream definitionContentStream) {
        xmlDefinitionDao.persistXmlDefinition(definitionName, version, definitionContentStream);
    }
    
    /**
     * Resolves a fixed version, whereas getDefinitionIdLatestVersion resolves the latest for a
     * name.
     */
    public Long getDefinitionId (String definitionName, Long definitionVersion) {
      return xmlDefinitionDao.getDefinitionId(definitionName, definitionVersion);
    }
    
    public Long getDefinitionIdLatestVersion (String definitionName) {
        return xmlDefinitionDao.getDefinitionIdLatestVersion(definitionName);
    }

    /**
     * Exposes the same dao instance the service methods use.
     */
    public XmlWorkflowDefinitionDao getXmlDefinitionDao() {
        return xmlDefinitionDao;
    }

    public void setXmlDefinitionDao(XmlWorkflowDefinitionDao xmlDefinitionDao) {
        this.xmlDefinitionDao = xmlDefinitionDao;
    }
    
    
    
}
