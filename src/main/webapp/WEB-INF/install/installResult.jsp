<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>SolveRa Framework - install</title></head>
<body>
<h1>Installation complete</h1>
<p>SolveRa Framework is installed. Open the <a href="${pageContext.request.contextPath}/adminconsole/">admin console</a>.</p>
</body>
</html>
