package org.solvera.core.web.webservice.authenticator;

import com.sun.net.httpserver.Authenticator;
import com.sun.net.httpserver.HttpExchange;

import java.net.InetAddress;

/**
 * <p>类名：AccessAuthenticator</p>
 * <p>功能说明：用于进行访问路径的验证</p>
 */
public class AccessAuthenticator extends Authenticator {
	
	//允许访问监听接口的IP或主机名列表
	private String[] authorizedHosts;
	//访问规则的实现接口，用于定义程序中的访问规则，可以让用户灵活定制访问规则
	private IAccessRule accessRule;
	
	@Override
	public Result authenticate(HttpExchange httpExchange) {
		if(authorizedHosts == null && accessRule == null){
			return new Success(null);
		}
		// 获取到IP地址和主机名
		InetAddress address = httpExchange.getRemoteAddress().getAddress();
		String remoteHost = address.getHostAddress();
		String remoteHostName = address.getHostName();
		boolean isAllow = false;
		if(authorizedHosts != null){
			for(String allowHost : authorizedHosts){
				if(allowHost.equals(remoteHost) || allowHost.equals(remoteHostName)){
					isAllow = true;
					break;
				}
			}
		}
		if(accessRule != null && accessRule.canAccess(httpExchange)){
			isAllow = true;
		}
		if(isAllow){
			return new Success(null);
		}else{
			return new Failure(403);
		}
	}

	public String[] getAuthorizedHosts() {
		return authorizedHosts;
	}

	public void setAuthorizedHosts(String[] authorizedHosts) {
		this.authorizedHosts = authorizedHosts;
	}
	
	public void setAuthorizedHost(String authorizedHost){
		this.authorizedHosts = new String[]{authorizedHost};
	}

	public IAccessRule getAccessRule() {
		return accessRule;
	}

	public void setAccessRule(IAccessRule accessRule) {
		this.accessRule = accessRule;
	}
	
}
