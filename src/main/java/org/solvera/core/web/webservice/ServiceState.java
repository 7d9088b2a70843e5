/*
 * Mutable description of one web service: its name, an explanation of what it does, whether it
 * requires authentication, and its WSDL address. Fields start null or false until their setters
 * are called.
 */
package org.solvera.core.web.webservice;

/**
 * WebService服务信息
 */
public class ServiceState {
	/** 服务名称 */
	private String serviceName;
	/** 服务功能描述 */
	private String serviceExplain;
	/** 是否需要认证 */
	private boolean needAuth;
	/** 服务WSDL地址 */
	private String serviceUrl;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceExplain() {
		return serviceExplain;
	}

	public void setServiceExplain(String serviceExplain) {
		this.serviceExplain = serviceExplain;
	}

	public boolean isNeedAuth() {
		return needAuth;
	}

	public void setNeedAuth(boolean needAuth) {
		this.needAuth = needAuth;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
}
