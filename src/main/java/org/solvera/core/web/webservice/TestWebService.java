/*
 * Exposes two SOAP operations under the service name TestService, one returning a fixed greeting
 * and one building a greeting from its two arguments; calls pass through the handler chain file
 * named by the authentication handler constant.
 */
package org.solvera.core.web.webservice;

import javax.jws.HandlerChain;
import javax.jws.WebMethod;
import javax.jws.WebService;

import org.solvera.core.web.webservice.annotation.WebServiceExplain;
import org.solvera.core.web.webservice.authenticator.AuthServerHandler;
import org.springframework.stereotype.Component;

@Component
@WebService(serviceName = "TestService")
@WebServiceExplain(name = "测试WebService")
@HandlerChain(file = AuthServerHandler.AUTHENTICATION_HANDLER_CHAIN)
public class TestWebService {

	@WebMethod
	public String test()
	{
		return "Hello world";
	}
	
	@WebMethod
	public String test2(String name , Integer age)
	{
		// A null name or age is concatenated as the text null instead of failing.
		return "Hello " + name + ", and you are " + age + " old?";
	}
	
}
