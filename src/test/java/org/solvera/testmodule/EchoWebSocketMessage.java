/*
 * Echoes every text it receives back on the same session, prefixed "echo: ". It appends the
 * handshake, connection and disconnection events to the static EVENTS list, which WebSocketTest
 * reads. Session ids are "user-" followed by the raw query string.
 */
package org.solvera.testmodule;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.solvera.core.web.websocket.WebSocketMessage;
import org.solvera.core.web.websocket.WebSocketMessageSession;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.stereotype.Component;

/** The application's WebSocketMessage: answers each text and records what reaches it. */
@Component
public class EchoWebSocketMessage implements WebSocketMessage {

	/**
	 * A CopyOnWriteArrayList lets server threads add events while the test thread reads the list.
	 */
	public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

	public String webSocketMapping() {
		return "/echo";
	}

	public String getSessionID(ServerHttpRequest request) {
		// For /echo?ann this gives user-ann; with no query, string concatenation gives user-null.
		return "user-" + request.getURI().getQuery();
	}

	public void beforeHandshake(ServerHttpRequest request, ServerHttpResponse response) {
		EVENTS.add("beforeHandshake");
	}

	public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response) {
		EVENTS.add("afterHandshake");
	}

	public void onConnection(WebSocketMessageSession websocket) {
		EVENTS.add("connected " + websocket.getId());
	}

	/**
	 * onMessage declares no checked exception, so a send failure is rethrown unchecked.
	 */
	public void onMessage(WebSocketMessageSession websocket, String textMessage) {
		try {
			websocket.sendMessage("echo: " + textMessage);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void onDisconnection(WebSocketMessageSession websocket) {
		EVENTS.add("disconnected " + websocket.getId());
	}
}
