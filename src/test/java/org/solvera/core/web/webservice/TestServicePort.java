package org.solvera.core.web.webservice;

import javax.jws.WebService;

/** The client's view of TestWebService. */
@WebService(name = "TestWebService")
public interface TestServicePort {

	/**
	 * The interface and operation names must match the published TestWebService, because the
	 * client proxy is bound through the WSDL.
	 */
	String test2(String name, Integer age);
}
