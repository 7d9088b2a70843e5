package org.solvera.core.web.webservice.authenticator;

/**
 * <p>类名：IAuthenticatorRule</p>
 * <p>功能说明：访问认证服务接口</p>
 */
public interface IAuthenticatorRule {
	/**
	 * 
	 * <p>函数名：doAuthentication</p>
	 * <p>功能描述：进行用户访问认证</p>
	 * @param user：访问该WebService的用户
	 */
	public boolean doAuthentication(SOAPUser user);
}
