<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>SolveRa Framework - install</title></head>
<body>
<h1>Confirm</h1>
<form method="post" action="${pageContext.request.contextPath}/install/installWizard">
<input type="hidden" name="code" value="installConfirm"/>
<table>
<tr><th>Language</th><td>${info.language}</td></tr>
<tr><th>Agreement accepted</th><td>${info.agreeProvision}</td></tr>
<tr><th>Connection type</th><td>${info.dbConnType}</td></tr>
<tr><th>Database type</th><td>${info.databaseType}</td></tr>
<tr><th>Driver</th><td>${info.databaseDriver}</td></tr>
<tr><th>URL</th><td>${info.databaseUrl}</td></tr>
<tr><th>User</th><td>${info.databaseUser}</td></tr>
<tr><th>JNDI name</th><td>${info.databaseJndi}</td></tr>
<tr><th>Log level</th><td>${info.logLevel}</td></tr>
</table>
<button type="submit" name="actionType" value="previous">previous</button>
<button type="submit" name="actionType" value="next">install</button>
</form>
</body>
</html>
