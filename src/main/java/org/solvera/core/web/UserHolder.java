/*
 * Finds the current user. It first takes the principal of Spring Security's current
 * authentication; when none exists, it reads the SOLVERA_CURRENT_USER session attribute and falls
 * back to a second session attribute name.
 */
package org.solvera.core.web;

import javax.servlet.http.HttpServletRequest;

import org.solvera.api.IUser;
import org.solvera.core.web.interceptor.handler.impl.RequestHolderHandler;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public abstract class UserHolder {
	public static IUser getUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		//从Spring中的当前Context获取Token中Principal对应的用户对象
		if(authentication != null){
			// Assumes the principal is an IUser; any other principal type throws
			// ClassCastException.
			return (IUser)authentication.getPrincipal();
		}
		//从Session中获取用户对象
		HttpServletRequest request = RequestHolderHandler.RequestHolder.getRequest();
		IUser currentUser = (IUser)request.getSession().getAttribute("SOLVERA_CURRENT_USER");
		if(currentUser == null)
			currentUser = (IUser)request.getSession().getAttribute("_$CURRENT_SWB_USER$_");
		return currentUser;
	}
}
