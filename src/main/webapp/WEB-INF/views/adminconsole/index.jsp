<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>SolveRa admin console</title></head>
<body>
<h1>SolveRa admin console</h1>
<p class="error">${error}</p>
<form method="post" action="${pageContext.request.contextPath}/adminconsole/login">
<p><label>User <input name="username"/></label></p>
<p><label>Password <input type="password" name="password"/></label></p>
<button type="submit">login</button>
</form>
</body>
</html>
