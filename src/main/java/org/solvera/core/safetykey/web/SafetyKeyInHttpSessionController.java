/*
 * Exposes two HTTP endpoints under /open/safetykey that work on a key stored through the injected
 * session service. getkey asks the service for the key of the caller's HTTP session and returns it
 * as the JSON data. validateKey reads a submitted key from the request and reports through the
 * success flag whether the service accepts it for that same session. Both therefore depend on the
 * same session being reused between the calls.
 */
package org.solvera.core.safetykey.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solvera.core.safetykey.service.ISafetyKeyInHttpSession;
import org.solvera.core.web.annotation.ModuleResource;
import org.solvera.core.web.json.JsonObject;
import org.solvera.core.web.token.WebToken;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("org.solvera.core.safetykey.web.SafetyKeyInHttpSessionController")
@RequestMapping(value = "/open/safetykey")
@ModuleResource(name = "baseframe.safetykey")
public class SafetyKeyInHttpSessionController{

	/**
	 * Request parameter name that validateKey reads the submitted key from.
	 */
	private static final String paramKey = "bskeyid";

	@Autowired
	@Qualifier("org.solvera.core.safetykey.service.impl.SafetyKeyInHttpSessionImpl")
	private ISafetyKeyInHttpSession safetyKeyInHttpSession;

	/**
	 * 注册safetyKey
	 * 
	 * @param result
	 * @param request
	 * @param response
	 * @return
	 */
	@WebToken(handle = WebToken.TokenHandleType.GENERATE)
	@RequestMapping(value = "/getkey")
	public String getKey(JsonObject result,HttpServletRequest request,HttpServletResponse response){
		// request.getSession() creates a session when none exists, so the first call also starts
		// the session the key is tied to.
		String key = safetyKeyInHttpSession.getKey(request.getSession());
		result.setSuccess(true);
		result.setMessage("成功获取");
		result.setData(key);
		return "";
	}

	/**
	 * 验证key
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@WebToken(handle = WebToken.TokenHandleType.GENERATE)
	@RequestMapping(value = "/validateKey")
	public String validateKey(JsonObject result,HttpServletRequest request,HttpServletResponse response){
		// If the parameter is absent, the key is null and is still passed on to the service.
		String key = request.getParameter(paramKey);
		boolean valid = safetyKeyInHttpSession.validateKey(request.getSession(), key);
		// The success flag is the only result. No message or data is set here, unlike getKey.
		result.setSuccess(valid);
		return "";
	}
}
