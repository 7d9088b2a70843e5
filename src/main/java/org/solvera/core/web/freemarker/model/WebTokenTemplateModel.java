/*
 * FreeMarker directive that writes a hidden form input holding the web token that WebTokenHandler
 * stored in the session, using the same key as the field name.
 */
package org.solvera.core.web.freemarker.model;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.web.interceptor.handler.impl.WebTokenHandler;

/**
 * Web令牌模板模型：输出会话中web token的隐藏域
 */
public class WebTokenTemplateModel implements TemplateDirectiveModel {

	/**
	 * Bound at construction, so each instance serves only the request it was built for.
	 */
	private HttpServletRequest request;

	public WebTokenTemplateModel(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		// getSession() creates a session if none exists; when no token is stored, the input is
		// written with an empty value.
		Object token = request.getSession().getAttribute(WebTokenHandler.WEB_TOKEN_KEY);
		env.getOut().write("<input type=\"hidden\" name=\"" + WebTokenHandler.WEB_TOKEN_KEY + "\" value=\""
				+ (token == null ? "" : token) + "\"/>");
	}
}
