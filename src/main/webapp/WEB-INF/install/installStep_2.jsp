<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>SolveRa Framework - install</title></head>
<body>
<h1>Database connection</h1>
<form method="post" action="${pageContext.request.contextPath}/install/installWizard">
<input type="hidden" name="code" value="installStep_2"/>
<label><input type="radio" name="dbConnType" value="Parameter"/> JDBC parameters</label>
<label><input type="radio" name="dbConnType" value="Jndi"/> JNDI name</label>
<button type="submit" name="actionType" value="previous">previous</button>
<button type="submit" name="actionType" value="next">next</button>
</form>
</body>
</html>
