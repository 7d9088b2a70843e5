/*
 * Client-side SOAP handler that adds user name, password and service URL to the header of each
 * outbound message through AuthMessageUtils. Credentials come from the constructor or, when both
 * are null, from the "config" bundle, and stay cached in the fields after the first lookup.
 */
package org.solvera.core.web.webservice.authenticator;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * <p>类名: AuthClientHandler</p>
 * <p>功能说明：客户端用户验证处理器</p>
 */
public class AuthClientHandler  implements SOAPHandler<SOAPMessageContext>{

	private ResourceBundle config = ResourceBundle.getBundle("config");
	
	private URL serviceUrl;
	
	private String userName;
	
	private String password;
	
	public AuthClientHandler()
	{
	}
	
	public AuthClientHandler(String userName , String password)
	{
		this.userName = userName;
		this.password = password;
	}
	
	@Override
	public boolean handleMessage(SOAPMessageContext ctx) {
		Boolean outbound =  (Boolean)ctx.get (MessageContext.MESSAGE_OUTBOUND_PROPERTY);  
		if(outbound){  
	        SOAPMessage soapMsg = ctx.getMessage();
	        // The bundle is consulted only when neither credential was supplied; a
	        // constructor-supplied value suppresses the lookup.
	        if(this.userName == null && this.password == null){
	        	try{
	        		userName = config.getString("ws-client-username");
	        		password = config.getString("ws-client-password");
		        }catch(MissingResourceException e){}
	        }
	        // Reached with both values null when the bundle lacks the user name key, and then
	        // every outbound call fails.
	        if(this.userName == null && this.password == null){
	        	throw new IllegalArgumentException("WebService访问认证未设置，当前所有WebService请求均会被拦截。需要指定用户名和密码，在config.properties文件中需要定义属性：ws-client-username和ws-client-password，并设置对应的值");
	        }
	        // serviceUrl must be set through setServiceUrl beforehand, because writeAuthMessage
	        // calls toString on it.
	        try {
	        	//写入认证信息到SOAP消息头部
				AuthMessageUtils.writeAuthMessage(soapMsg, serviceUrl , new SOAPUser(userName , password));
			} catch (SOAPException e) {
				e.printStackTrace();
				// A header-writing failure returns false, which tells the JAX-WS runtime to stop
				// handler processing for this message.
				return false;
			}  
	        return true;
        }  
	    // Inbound messages are not handled here and return false.
	    return false;  
	}

	@Override
	public boolean handleFault(SOAPMessageContext context) {
		System.out.println("*************** !!AuthClientHandler Exception!! Please contact WangJL ****************");
		return false;
	}

	@Override
	public void close(MessageContext context) {

	}

	@Override
	public Set<QName> getHeaders() {
		// Null here declares no header QNames for this handler.
		return null;
	}

	
	public URL getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(URL serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

}
