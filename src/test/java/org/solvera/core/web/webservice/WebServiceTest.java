/*
 * Loads the Spring root context once, which publishes the SOAP service at localhost:8317 that wsdl
 * points to, and closes it after all tests. Tests call test2 through ServiceClient with explicit
 * or configured credentials, stop and restart the service through IWebServiceService, and exercise
 * AccessAuthenticator on a JDK HttpServer. The context is shared, so the stop-and-start test
 * restarts the service before it ends, leaving it running for the others.
 */
package org.solvera.core.web.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.solvera.core.web.webservice.authenticator.AccessAuthenticator;
import org.solvera.core.web.webservice.client.ServiceClient;
import org.solvera.core.web.webservice.service.IWebServiceService;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

/**
 * SOAP web services published by the root context, called through ServiceClient.
 */
public class WebServiceTest {

	/**
	 * The context is static so it lives across tests and stop can close it.
	 */
	private static ClassPathXmlApplicationContext context;
	private static URL wsdl;

	@BeforeClass
	public static void start() throws Exception {
		context = new ClassPathXmlApplicationContext("/solvera-config/spring-config/core/spring-context.xml");
		// The port and path must match the serviceUrl that findServiceList reports.
		wsdl = new URL("http://localhost:8317/TestService?wsdl");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@Test
	public void authenticatedCallAnswersAndWrongPasswordIsRefused() throws Exception {
		// The right credentials get the greeting built from name and age, for example "Hello Tom,
		// and you are 20 old?".
		assertEquals("Hello Tom, and you are 20 old?",
				new ServiceClient<TestServicePort>(wsdl, TestServicePort.class, "solvera", "solvera").getServicePort().test2("Tom", 20));
		// the client's user from config.properties
		assertEquals("Hello Ann, and you are 30 old?", new ServiceClient<TestServicePort>(wsdl, TestServicePort.class).getServicePort().test2("Ann", 30));
		// A wrong password reaches the client as a SOAPFaultException carrying the
		// authentication-failure text; fail runs only if no exception is thrown.
		try {
			new ServiceClient<TestServicePort>(wsdl, TestServicePort.class, "solvera", "wrong").getServicePort().test2("Tom", 20);
			fail("a wrong password must be refused");
		} catch (SOAPFaultException e) {
			assertTrue(e.getMessage().contains("WebService访问认证失败"));
		}
	}

	@Test
	public void serviceListAndStateAcrossStopAndStart() throws Exception {
		IWebServiceService service = context.getBean(IWebServiceService.class);
		List<ServiceState> services = service.findServiceList();
		// This context publishes exactly one service, and that service requires authentication.
		assertEquals(1, services.size());
		assertEquals("TestService", services.get(0).getServiceName());
		assertEquals("测试WebService", services.get(0).getServiceExplain());
		assertTrue(services.get(0).isNeedAuth());
		assertEquals(wsdl.toString(), services.get(0).getServiceUrl());
		assertTrue(service.isRunning());

		// After stopService, opening the WSDL must throw IOException, which shows the endpoint no
		// longer listens.
		service.stopService();
		assertFalse(service.isRunning());
		try {
			wsdl.openStream().close();
			fail("the stopped server must not answer");
		} catch (java.io.IOException expected) {
		}
		// After restart, a real call on the same URL shows the service is served again.
		service.startService();
		assertTrue(service.isRunning());
		assertEquals("Hello Tom, and you are 20 old?",
				new ServiceClient<TestServicePort>(wsdl, TestServicePort.class, "solvera", "solvera").getServicePort().test2("Tom", 20));
	}

	@Test
	public void accessAuthenticatorLetsOnlyAuthorizedHostsIn() throws Exception {
		AccessAuthenticator authenticator = new AccessAuthenticator();
		// Port 0 takes a free port. The handler answers 200 with no body (length -1) and closes
		// the exchange.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		HttpContext httpContext = server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		httpContext.setAuthenticator(authenticator);
		server.start();
		URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/");
		try {
			// With no authorized host set, the request passes.
			assertEquals(200, status(url));
			// An authorized host that doesn't match localhost gives 403, and naming localhost
			// again restores 200.
			authenticator.setAuthorizedHost("other.example");
			assertEquals(403, status(url));
			authenticator.setAuthorizedHost("localhost");
			assertEquals(200, status(url));
			// The host list excludes localhost, yet an access rule that accepts path / lets the
			// request through.
			authenticator.setAuthorizedHosts(new String[] { "other.example" });
			authenticator.setAccessRule(exchange -> exchange.getRequestURI().getPath().equals("/"));
			assertEquals(200, status(url));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Returns only the response code and disconnects in finally, even when reading the code
	 * throws.
	 */
	private static int status(URL url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}
}
