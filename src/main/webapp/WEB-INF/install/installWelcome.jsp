<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>SolveRa Framework - install</title></head>
<body>
<h1>Welcome to SolveRa Framework</h1>
<form method="post" action="${pageContext.request.contextPath}/install/installWizard">
<input type="hidden" name="code" value="installWelcome"/>
<p>This wizard installs SolveRa Framework into its database.</p>
<label>Language <select name="language"><option value="zh_CN">中文</option><option value="en_US">English</option></select></label>
<button type="submit" name="actionType" value="next">next</button>
</form>
</body>
</html>
