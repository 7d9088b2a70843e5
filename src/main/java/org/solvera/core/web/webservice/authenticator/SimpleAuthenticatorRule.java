/*
 * Compares a SOAP user's name and password with the ws-server-username and ws-server-password
 * entries of the config resource bundle, which is loaded once when the object is created.
 */
package org.solvera.core.web.webservice.authenticator;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>类名：SimpleAuthenticatorRule</p>
 * <p>功能说明：默认的访问认证规则处理类，比较客户端与WebService提供服务端配置的用户身份是否一致</p>
 */
public class SimpleAuthenticatorRule implements IAuthenticatorRule {
	
	/**
	 * getBundle throws MissingResourceException here if no bundle named config is found.
	 */
	private ResourceBundle config = ResourceBundle.getBundle("config");
	
	/* (non-Javadoc)
	 * @see org.solvera.core.web.webservice.authenticator.IAuthenticatorRule#doAuthentication(org.solvera.core.web.webservice.authenticator.SOAPUser)
	 */
	@Override
	public boolean doAuthentication(SOAPUser user) {
		String userName = null;
		String password = null;
		try{
    		userName = config.getString("ws-server-username");
    		password = config.getString("ws-server-password");
        }catch(MissingResourceException e){}
        // A missing key leaves its value null, so the error surfaces as an exception rather than a
        // plain false.
        if(userName == null || password == null){
        	throw new IllegalArgumentException("WebService访问认证未设置，当前所有WebService请求均会被拦截。需要指定用户名和密码，在config.properties文件中需要定义属性：ws-server-username和ws-server-password，并设置对应的值");
        }
		// Both values must match exactly and case-sensitively.
		if(user.getUserName().equals(userName)
				&& user.getPassword().equals(password)){
			return true;
		}
		return false;
	}
	
}
