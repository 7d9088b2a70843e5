<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>SolveRa Framework - install</title></head>
<body>
<h1>Database JNDI name</h1>
<form method="post" action="${pageContext.request.contextPath}/install/installWizard">
<input type="hidden" name="code" value="installStep_2_2"/>
<p><label>JNDI name <input name="databaseJndi" value="${info.databaseJndi}"/></label></p>
<button type="submit" name="actionType" value="previous">previous</button>
<button type="submit" name="actionType" value="next">next</button>
</form>
</body>
</html>
