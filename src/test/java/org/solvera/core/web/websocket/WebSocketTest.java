/*
 * Builds an embedded Jetty with the same parts web.xml joins: the root context through
 * SolveRaSpringListener and a DispatcherServlet with the MVC config, on a temporary web root and a
 * free port. A Jetty WebSocketClient connects to /echo?ann, sends one text and waits for
 * EchoWebSocketMessage's echo, then checks the lifecycle events that bean recorded. Last, it
 * fetches a .json endpoint over plain HTTP on the same port.
 */
package org.solvera.core.web.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.junit.Test;
import org.solvera.core.web.SolveRaSpringListener;
import org.solvera.core.web.SolveRaTestServer;
import org.solvera.testmodule.EchoWebSocketMessage;
import org.springframework.util.StreamUtils;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * A WebSocketMessage bean reached over a real connection, in Jetty joined as web.xml joins the program.
 */
public class WebSocketTest {

	@Test
	public void clientTalksToTheApplicationsWebSocketMessage() throws Exception {
		// SESSIONS gives the context HTTP sessions, which getkey uses to store its token.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setInitParameter("WEB_ROOT", Files.createTempDirectory("solvera-webroot").toString());
		context.setInitParameter("contextConfigLocation", SolveRaTestServer.ROOT_CONFIG);
		context.addEventListener(new SolveRaSpringListener());
		ServletHolder dispatcher = new ServletHolder(new DispatcherServlet());
		dispatcher.setInitParameter("contextConfigLocation", SolveRaTestServer.MVC_CONFIG);
		context.addServlet(dispatcher, "/");
		// Port 0 picks a free port; the real port is read back from the connector once started.
		Server server = new Server(0);
		server.setHandler(context);
		server.start();
		WebSocketClient client = new WebSocketClient();
		client.start();
		try {
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			BlockingQueue<String> received = new LinkedBlockingQueue<String>();
			// Each text frame goes into a blocking queue, so the test thread waits with a timeout
			// instead of sleeping.
			Session session = client.connect(new WebSocketAdapter() {
				@Override
				public void onWebSocketText(String message) {
					received.add(message);
				}
			}, URI.create("ws://localhost:" + port + "/echo?ann")).get(10, TimeUnit.SECONDS);
			// The query "ann" becomes the session id user-ann through getSessionID.
			session.getRemote().sendString("hi");
			assertEquals("echo: hi", received.poll(10, TimeUnit.SECONDS));
			session.close();
			// The disconnection event arrives asynchronously after close, so this polls up to 100
			// times at 50 ms, about five seconds, before checking.
			for (int i = 0; i < 100 && !EchoWebSocketMessage.EVENTS.contains("disconnected user-ann"); i++) {
				Thread.sleep(50);
			}
			// Expects exactly these four events in this order: both handshake steps, then
			// connection, then disconnection.
			assertEquals(Arrays.asList("beforeHandshake", "afterHandshake", "connected user-ann", "disconnected user-ann"), EchoWebSocketMessage.EVENTS);

			// the .json endpoints still answer beside the WebSocket configuration
			try (InputStream in = new URL("http://localhost:" + port + "/open/safetykey/getkey.json").openStream()) {
				assertTrue(StreamUtils.copyToString(in, StandardCharsets.UTF_8).contains("\"message\":\"成功获取\""));
			}
		} finally {
			// The client is stopped before the server, and both are stopped even when an assertion
			// fails.
			client.stop();
			server.stop();
		}
	}
}
