<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="org.solvera.core.module.config.ConfigHolder" %>
<% request.setAttribute("allConfig", ConfigHolder.getAllConfig()); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>SolveRa settings</title></head>
<body>
<h1>Settings</h1>
<form method="post" action="${pageContext.request.contextPath}/adminconsole/module/save">
<table>
<tr><th>Group</th><th>Item</th><th>Type</th><th>Value</th></tr>
<c:forEach items="${allConfig}" var="group">
<c:forEach items="${group.value}" var="item">
<tr><td>${group.key}</td><td>${item.code}</td><td>${item.type.simpleName}</td>
<td><input name="CONFIG_ITEM#@#${group.key}#@#${item.code}" value="${item.value}"/></td></tr>
</c:forEach>
</c:forEach>
</table>
<button type="submit">save</button>
</form>
</body>
</html>
