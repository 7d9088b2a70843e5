package org.solvera.core.web.webservice.authenticator;

import com.sun.net.httpserver.HttpExchange;

/**
 * <p>类名：IAccessRule</p>
 * <p>功能说明：访问IP限制的规则接口</p>
 */
public interface IAccessRule {
	/**
	 * 
	 * <p>函数名：canAccess</p>
	 * <p>功能描述：判断是否允许该IP地址进行访问</p>
	 * @param httpExchange
	 */
	public boolean canAccess(HttpExchange httpExchange);
}
