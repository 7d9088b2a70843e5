/*
 * Decides for each HTTP request whether the caller may reach the endpoint. A request passes if its
 * remote address is among the addresses resolved from the configured hosts when they were set, or
 * if the optional access rule accepts it; otherwise it gets 403. With neither hosts nor rule set,
 * every request passes.
 */
package org.solvera.core.web.webservice.authenticator;

import com.sun.net.httpserver.Authenticator;
import com.sun.net.httpserver.HttpExchange;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>类名：AccessAuthenticator</p>
 * <p>功能说明：用于进行访问路径的验证</p>
 */
public class AccessAuthenticator extends Authenticator {
	
	//允许访问监听接口的IP或主机名列表
	private String[] authorizedHosts;
	//允许的主机在设置时正向解析出的地址：不信任请求方地址的反向解析
	private Set<InetAddress> authorizedAddresses = new HashSet<InetAddress>();
	//访问规则的实现接口，用于定义程序中的访问规则，可以让用户灵活定制访问规则
	private IAccessRule accessRule;
	
	@Override
	public Result authenticate(HttpExchange httpExchange) {
		// Tests the host array, not the resolved set, so hosts that all fail to resolve still
		// switch filtering on and only the rule can admit.
		if(authorizedHosts == null && accessRule == null){
			return new Success(null);
		}
		// 获取到IP地址
		InetAddress address = httpExchange.getRemoteAddress().getAddress();
		boolean isAllow = false;
		if(authorizedAddresses.contains(address)){
			isAllow = true;
		}
		// Either check alone is enough to admit the request.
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
		Set<InetAddress> addresses = new HashSet<InetAddress>();
		// A null array resolves nothing; one name can add several addresses, for example a host
		// with both IPv4 and IPv6 records adds both.
		for(String allowHost : authorizedHosts == null ? new String[0] : authorizedHosts){
			try {
				addresses.addAll(Arrays.asList(InetAddress.getAllByName(allowHost)));
			} catch (UnknownHostException e) {
				//解析不到的主机不放行
			}
		}
		// The resolved set is replaced as a whole rather than changed in place.
		this.authorizedAddresses = addresses;
		this.authorizedHosts = authorizedHosts;
	}
	
	public void setAuthorizedHost(String authorizedHost){
		setAuthorizedHosts(new String[]{authorizedHost});
	}

	public IAccessRule getAccessRule() {
		return accessRule;
	}

	public void setAccessRule(IAccessRule accessRule) {
		this.accessRule = accessRule;
	}
	
}
