<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://obdelio.org/survey" prefix="obd" %>
<!DOCTYPE html>
<html>
<head><title>Survey</title></head>
<body>
<f:view>
  ${surveyHandler.start()}
  <h:messages id="messages"/>
  <h:form id="survey" prependId="false">
    <obd:xsl xml="${requestScope.surveyXml}"
             resourceBundleBaseName="${sessionScope.flowContext.workFlowKey.type}"
             dbBackedResources="${sessionScope.flowContext.resourceDatabaseBackedAsFlag}"/>
    <h:commandButton id="back" value="Back" action="#{surveyHandler.back}" rendered="#{surveyHandler.backNavAllowed}"/>
    <h:commandButton id="next" value="Next" action="#{surveyHandler.next}" rendered="#{not empty sessionScope.flowContext}"/>
  </h:form>
</f:view>
</body>
</html>
