/*
 * Server-side SOAP handler that authenticates inbound requests. It reads a SOAPUser from the
 * header and checks it with the Spring bean "AuthenticatorRule", or with a SimpleAuthenticatorRule
 * when that lookup throws NoSuchBeanDefinitionException. Failures are thrown as RuntimeException
 * rather than returned as false.
 */
package org.solvera.core.web.webservice.authenticator;

import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.solvera.utils.SpringBeanUtils;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * <p>类名：AuthServerHandler</p>
 * <p>功能说明：WebService服务端用户验证信息拦截处理器</p>
 */
public class AuthServerHandler implements SOAPHandler<SOAPMessageContext> {

	/**
	 * WebServiceResourceLoader compares a service's HandlerChain file against this exact path to
	 * flag it as requiring authentication.
	 */
	public static final String AUTHENTICATION_HANDLER_CHAIN = ("/org/solvera/core/web/webservice"
			+ "/authenticator/auth-handler-chain.xml");
	
	@Override
	public void close(MessageContext context) {
	}

	@Override
	public boolean handleFault(SOAPMessageContext context) {
		System.out.println("*************** !!AuthServerHandler Exception!! Please contact WangJL ****************");
		return false;
	}

	@Override
	public boolean handleMessage(SOAPMessageContext context) {
		Boolean isRequest = (Boolean)context.get (MessageContext.MESSAGE_OUTBOUND_PROPERTY);  
        //如果是客户端发往服务器端的请求，则进行验证操作 
		if(!isRequest){  
            SOAPMessage soapMsg = context.getMessage();  
            try {  
                SOAPUser user = AuthMessageUtils.readAuthMessage(soapMsg);  
                //优先使用Spring中配置的认证规则，未配置时使用默认规则
                IAuthenticatorRule authenticatorRule = null;
                try{
                	// The rule bean is looked up again on every request; when absent, a new
                	// default rule is built each time.
                	authenticatorRule = (IAuthenticatorRule)SpringBeanUtils.getBean("AuthenticatorRule");
                }catch(NoSuchBeanDefinitionException e){
                	authenticatorRule = new SimpleAuthenticatorRule();
                }
                
                boolean authResult = authenticatorRule.doAuthentication(user);
                if(!authResult){
                    // A rejected user ends the call with an exception, so this method only ever
                    // returns true for a request.
                    throw new RuntimeException("WebService访问认证失败，服务端与客户端的用户账户不匹配。");  
                }
                return authResult;  
            } catch (SOAPException e) {  
                throw new RuntimeException(  
                        "WebService服务接口认证失败，请检查服务端和客户端认证用户信息的一致性。",e);  
            }  
        }  
		// Outbound messages, such as responses, return false.
		return false;
	}

	@Override
	public Set<QName> getHeaders() {
		return null;
	}

}
