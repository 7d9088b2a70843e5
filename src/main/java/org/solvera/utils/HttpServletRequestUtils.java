/*
 * Reads the client address from a request.
 */
package org.solvera.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求工具
 */
public abstract class HttpServletRequestUtils {

	/**
	 * 客户端地址，经代理时取X-Forwarded-For中的第一个地址
	 */
	public static String getRemoteAddr(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		if (forwarded != null && !"".equals(forwarded.trim())) {
			// With "a, b" in the header this returns "a"; a missing or blank header falls back to
			// the request's remote address.
			return forwarded.split(",")[0].trim();
		}
		return request.getRemoteAddr();
	}
}
