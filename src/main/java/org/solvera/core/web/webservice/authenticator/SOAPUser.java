/*
 * Holds the credentials and the optional service URL carried in the SOAP authentication header,
 * and has no setters. The client builds it with the two-argument constructor, leaving serviceUrl
 * null, while AuthMessageUtils.readAuthMessage uses the three-argument form.
 */
package org.solvera.core.web.webservice.authenticator;

/**
 * <p>类名：SOAPUser</p>
 * <p>功能说明：WebService客户端访问用户对象</p>
 */
public class SOAPUser {
	//用户登录名称
	private String userName;
	//用户登录密码
	private String password;
	//用户登录的服务接口
    private String serviceUrl;
    
    /**
     * 包含登陆名和密码的构造函数
     * 
     */
    public SOAPUser(String userName,String password){  
        this.userName = userName;  
        this.password = password;  
    }  
    
    /**
     * 包含登陆名、密码、登录的服务URL地址的构造函数
     * 
     */
    public SOAPUser(String userName,String password ,String serviceUrl){  
        this.userName = userName;  
        this.password = password;  
        // May be null when the header had no ServiceUrl element.
        this.serviceUrl = serviceUrl;
    }  

    /**
     * 获取用户登录名称 
     * 
     */
    public String getUserName() {  
        return userName;  
    }  

    /**
     * 获取用户登录密码
     * 
     */
    public String getPassword() {  
        return password;  
    }  
    
    /**
     * 获取要登录的服务URL地址
     * 
     */
    public String getServiceUrl(){
    	// Null for objects built with the two-argument constructor.
    	return serviceUrl;
    }
}
