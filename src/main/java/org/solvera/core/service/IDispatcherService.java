package org.solvera.core.service;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface IDispatcherService{
	/**
	 * 执行业务
	 * @param request
	 * @return
	 */
	public Object doAction(HttpServletRequest request);
	
	/**
	 * 获取服务代码
	 * @return
	 */
	public String getServiceCode();
	
	/**
	 * 返回本次服务版本
	 * @return
	 */
	public String getVersion();
	
	/**
	 * 获取原生属性(java)对应后台命名(data)的map对应关系
	 * <br/>例：
	 * 原生java属性：userName
	 * 
	 * 后台发送的名字：user_name
	 * <br/>对应关系的map:Map<String,String>("user_name"-->"userName")
	 * @return Map<String,String> 其中key为后台实际发送的参数名；value为原生的属性名
	 */
	public Map<String,String> getPropertyNamingStrategy();
	
	/**
	 * 判断当前服务和版本是否支持
	 * @param serviceCode
	 * @param version
	 * @return
	 */
	public boolean support(String serviceCode,String version);
}
