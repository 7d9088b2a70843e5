<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="org.solvera.core.web.SolveRaContext" %>
<% request.setAttribute("modules", SolveRaContext.getModuleContext().getAllLocalModules()); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>SolveRa admin console</title></head>
<body>
<h1>SolveRa admin console</h1>
<p><a href="${pageContext.request.contextPath}/adminconsole/module/main">settings</a>
 | <a href="${pageContext.request.contextPath}/adminconsole/doc/admin">platform introduction</a></p>
<h2>Modules</h2>
<table>
<tr><th>Name</th><th>Id</th><th>Version</th><th>State</th></tr>
<c:forEach items="${modules}" var="module">
<tr><td>${module.name}</td><td>${module.id}</td><td>${module.version}</td><td>${module.moduleState}</td></tr>
</c:forEach>
</table>
<h2>Menus</h2>
<c:forEach items="${modelnamelist}" var="moduleName">
<h3>${moduleName}</h3>
<ul>
<c:forEach items="${meunmap[moduleName]}" var="item">
<li><a href="${pageContext.request.contextPath}${item.url}">${item.name}</a></li>
</c:forEach>
</ul>
</c:forEach>
<h2>Licence</h2>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/adminconsole/uploadlic.json">
<input type="file" name="file"/> <button type="submit">upload</button>
</form>
</body>
</html>
