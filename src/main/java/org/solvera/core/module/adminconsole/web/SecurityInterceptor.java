/*
 * A Spring MVC interceptor that requires a console login. Before a handler runs, it lets the
 * console root and the login path through. Every other path needs the
 * ConsoleController.SESSION_KEY attribute in the session, or the request is redirected to the
 * login page. The after-handler hooks do nothing.
 */
package org.solvera.core.module.adminconsole.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.ModelAndView;

public class SecurityInterceptor implements HandlerInterceptor {
	
	@Override
	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception ex)
			throws Exception {		
		
	}

	@Override
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {		
		
	}

	@Override
	public boolean preHandle(HttpServletRequest request,	HttpServletResponse response, Object handler) throws Exception {
		String mvcPath = (String) request.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
		// Matching is exact string equality, so subpaths such as /adminconsole/login/x are not
		// exempt.
		String[] notIncludePath = new String[]{"/adminconsole/","/adminconsole/login"};
		for(int i =0;i<notIncludePath.length;i++){
			if(mvcPath.equals(notIncludePath[i])){
				return true;
			}
		}
		// getSession() creates a session when none exists, so a first visit without login ends in
		// the redirect.
		if(request.getSession().getAttribute(ConsoleController.SESSION_KEY) == null){
			response.sendRedirect(request.getContextPath()+"/adminconsole/login");
			// Returning false stops the handler from running after the redirect has been sent.
			return false;
		}
		return true;
	}
}
