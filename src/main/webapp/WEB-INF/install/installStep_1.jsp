<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>SolveRa Framework - install</title></head>
<body>
<h1>Licence agreement</h1>
<form method="post" action="${pageContext.request.contextPath}/install/installWizard">
<input type="hidden" name="code" value="installStep_1"/>
<p>SolveRa Framework is used under the terms of its licence.</p>
<label><input type="checkbox" name="provision" value="accept" ${info.agreeProvision ? 'checked' : ''}/> I accept the agreement</label>
<button type="submit" name="actionType" value="previous">previous</button>
<button type="submit" name="actionType" value="next">next</button>
</form>
</body>
</html>
