<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://obdelio.org/survey" prefix="obd" %>
<!DOCTYPE html>
<html>
<head><title>Survey complete</title></head>
<body>
<f:view>
  <h:messages id="messages"/>
  <h2>Thank you: the survey is complete.</h2>
  <obd:surveySummary surveyId="${sessionScope.survey_id}"/>
</f:view>
</body>
</html>
