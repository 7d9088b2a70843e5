/*
 * Extends the JAX-WS Service class into a typed client for one web-service interface and registers
 * a handler resolver on every instance it builds. When built from an interface, the service QName
 * comes from two static helpers: the interface's @WebService targetNamespace, or its reversed
 * package name, and the last path segment of the WSDL URL. When no resolver is given, init
 * installs one whose chain holds a single AuthClientHandler. A JAX-WS proxy for the interface is
 * then obtained with getServicePort.
 */
package org.solvera.core.web.webservice.client;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.handler.PortInfo;

import org.solvera.core.web.webservice.authenticator.AuthClientHandler;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 **************************************************************************
 * Webservice库，客户端
 * <p>Description: Webservice库</p>
 **************************************************************************
 **/
public class ServiceClient<T> extends javax.xml.ws.Service{

	/**
	 * 服务接口类
	 */
	private Class<T> serviceClass;
	
	/**
	 * Read by the default chain from init each time the runtime asks for handlers, so the
	 * constructors that can fall back to that chain assign it.
	 */
	private URL serviceUrl;

	/**
	 * 构造方法
	 * @param serviceUrl
	 *            服务地址
	 * @param name
	 *            服务名称
	 */
	public ServiceClient(URL serviceUrl,QName name){
		// A null resolver makes init install the default chain that holds an unauthenticated
		// AuthClientHandler.
		this(serviceUrl,name,null);
	}
	
	/**
	 * 构造方法
	 * @param serviceUrl
	 *            服务地址
	 * @param name
	 *            服务名称
	 * @param handlerResolver
	 * 			  handler解析器
	 */
	public ServiceClient(URL serviceUrl,QName name,HandlerResolver handlerResolver){
		super(serviceUrl,name);
		this.serviceUrl = serviceUrl;
		// The field is assigned before init so that the default resolver finds the URL when the
		// runtime first asks it for a handler chain.
		init(handlerResolver);
	}
	
	/**
	 * 构造方法
	 * 
	 * @param serviceUrl
	 *            服务地址
	 * @param serviceClass
	 *            服务接口类
	 */
	public ServiceClient(URL serviceUrl,Class<T> serviceClass) {
		this(serviceUrl, serviceClass,(HandlerResolver)null);
	}

	/**
	 * 构造方法
	 * 
	 * @param serviceUrl
	 *            服务地址
	 * @param serviceClass
	 *            服务接口类
	 * @param handlerResolver
	 * 			  handler解析器
	 */
	public ServiceClient(URL serviceUrl,Class<T> serviceClass,HandlerResolver handlerResolver) {
		super(serviceUrl, new QName(getNamespaceByServiceClass(serviceClass), getServiceName(serviceUrl)));
		this.serviceClass = serviceClass;
		this.serviceUrl = serviceUrl;
		init(handlerResolver);
	}
	
	/**
	 * 构造方法
	 * 传入用户名、密码，用于服务端访问控制
	 * @param serviceUrl
	 * @param serviceClass
	 * @param userName
	 * @param password
	 */
	public ServiceClient(URL serviceUrl,Class<T> serviceClass,String userName,String password){
		super(serviceUrl, new QName(getNamespaceByServiceClass(serviceClass), getServiceName(serviceUrl)));
		this.serviceClass = serviceClass;
		// A fresh AuthClientHandler carrying the credentials is built for each port the runtime
		// resolves; it takes the URL from the constructor argument rather than the field.
		init(new HandlerResolver(){
			@Override
			public List<Handler> getHandlerChain(PortInfo portInfo) {
				List handlerList = new ArrayList();
				AuthClientHandler authClientHandler = new AuthClientHandler(userName,password);
				authClientHandler.setServiceUrl(serviceUrl);
				handlerList.add(authClientHandler);
				return handlerList;
			}
		});
	}

	/**
	 * 初始化 Handler解析器
	 * @param handlerResolver
	 */
	private void init(HandlerResolver handlerResolver){
		// A missing resolver falls back to a chain whose handler is built with no credentials.
		if(handlerResolver == null){
			handlerResolver = new HandlerResolver(){
				@Override
				public List<Handler> getHandlerChain(PortInfo portinfo) {
					List handlerList = new ArrayList();
					AuthClientHandler authClientHandler = new AuthClientHandler();
					authClientHandler.setServiceUrl(serviceUrl);
					handlerList.add(authClientHandler);
					return handlerList;
				}
			};
		}
		super.setHandlerResolver(handlerResolver);
	}
	
	/**
	 * 服务接口
	 * 
	 * @return
	 */
	public T getServicePort() {
		// Only the constructors taking a Class set serviceClass, so the QName constructors leave
		// it null and reach this exception.
		if (this.serviceClass == null) {
			throw new RuntimeException(
					"获取WebService服务接口，无参的getServicePort()方法仅适用由 <code>new ServiceClient(URL serviceUrl,Class&lt;T&gt; serviceClass)</code> 构造的客户端实例。可换用getServicePort(Class<T> clazz)方法来代替。");
		}
		return super.getPort(this.serviceClass);
	}

	/**
	 * 服务接口
	 * 
	 * @param clazz
	 *            服务接口类
	 * @return
	 */
	public T getServicePort(Class<T> clazz) {
		// This works with any constructor, provided clazz matches a port described by the
		// service's WSDL.
		return super.getPort(clazz);
	}

	/**
	 * 得到服务对象名字
	 * 
	 * @param serviceUrl
	 *            服务地址
	 * @return 服务对象名字
	 */
	public static String getServiceName(URL serviceUrl) {
		Assert.notNull(serviceUrl,"serviceUrl is null or not exist!");
		String url = serviceUrl.toString();
		int _lastDelimiter = url.lastIndexOf('/');
		// With no slash, lastIndexOf gives -1 and the name starts at index 0; otherwise it starts
		// just past the last slash.
		_lastDelimiter = _lastDelimiter > 0?_lastDelimiter+1:0;
		// Both suffixes are five characters long and the test ignores case, so
		// .../ws/OrderService?WSDL and .../ws/OrderService.wsdl both give OrderService.
		if(url.toLowerCase().endsWith("?wsdl")){
			url = url.substring(_lastDelimiter, url.length()-5);
		}else if(url.toLowerCase().endsWith(".wsdl")){
			url = url.substring(_lastDelimiter, url.length()-5);
		}else{
			url = url.substring(_lastDelimiter);
		}
		return url;
	}

	/**
	 * 得根据服务类，获取namespace
	 * 
	 * @param clazz
	 *            服务类
	 * @return namespace
	 */
	public static String getNamespaceByServiceClass(Class<?> clazz) {
		if (!clazz.isInterface()) {
			throw new RuntimeException("必须为一个接口：" + clazz.getName());
		}
		// 获取WebService属性列表
		WebService webService = AnnotationUtils.findAnnotation(clazz,
				WebService.class);
		// Spring's findAnnotation also searches superinterfaces, and the assertion throws
		// IllegalArgumentException when no @WebService is found.
		Assert.notNull(webService);
		Object targetNamespace = AnnotationUtils.getValue(webService, "targetNamespace");
		// An empty targetNamespace, the annotation's default, falls through to the package-derived
		// namespace.
		if(targetNamespace != null && !"".equals(targetNamespace)){
			return targetNamespace.toString();
		}else{
			String packageName = clazz.getPackage().getName();
			String[] packageNameArray = packageName.split("[.]"); 
			String[] _packageNameArray = new String[packageNameArray.length];
			for(int i=packageNameArray.length-1;i>=0;i--){
				_packageNameArray[packageNameArray.length-i-1] = packageNameArray[i];
			}
			return "http://"+StringUtils.arrayToDelimitedString(_packageNameArray,".") + "/";
		}
	}
	
	/**
	 * 根据类获取namepsace
	 * @param clazz
	 * @return
	 */
	public static String getNamespaceByClass(Class<?> clazz){
		String packageName = clazz.getPackage().getName();
		String[] packageSplit = packageName.split("[.]");
		StringBuilder namespace = new StringBuilder("http://");
		for(int i=packageSplit.length-1;i>=0;i--){
			namespace.append(packageSplit[i]);
			// Dots go only between segments, and the trailing slash is added once after the loop.
			if(i>0){
				namespace.append(".");
			}
		}
		if(packageSplit.length > 0){
			namespace.append("/");
		}
		return namespace.toString();
	}
}
