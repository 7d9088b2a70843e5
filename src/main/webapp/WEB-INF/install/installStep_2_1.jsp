<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>SolveRa Framework - install</title></head>
<body>
<h1>Database parameters</h1>
<form method="post" action="${pageContext.request.contextPath}/install/installWizard">
<input type="hidden" name="code" value="installStep_2_1"/>
<p><label>Type <input name="databaseType" value="${info.databaseType}"/></label></p>
<p><label>Driver <input name="databaseDriver" value="${info.databaseDriver}"/></label></p>
<p><label>URL <input name="databaseUrl" value="${info.databaseUrl}"/></label></p>
<p><label>User <input name="databaseUser" value="${info.databaseUser}"/></label></p>
<p><label>Password <input type="password" name="databasePassword"/></label></p>
<button type="submit" name="actionType" value="previous">previous</button>
<button type="submit" name="actionType" value="next">next</button>
</form>
</body>
</html>
