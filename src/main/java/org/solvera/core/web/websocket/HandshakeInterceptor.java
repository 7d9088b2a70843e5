/*
 * Adapts Spring's WebSocket handshake hooks to a WebSocketMessage. It saves the session ID that
 * WebSocketMessage supplies in the handshake attributes, so WebSocketMessageSession.getId can
 * return that ID later.
 */
package org.solvera.core.web.websocket;

import java.util.Map;

import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.socket.WebSocketHandler;

/**
 * 握手拦截：交给WebSocketMessage处理，并记录其给出的会话ID
 */
public class HandshakeInterceptor implements org.springframework.web.socket.server.HandshakeInterceptor {

	/**
	 * Package-private so that WebSocketMessageSession can read the same attribute.
	 */
	static final String SESSION_ID_KEY = "$SOLVERA_WEBSOCKET_SESSION_ID$";

	private WebSocketMessage webSocketMessage;

	public HandshakeInterceptor(WebSocketMessage webSocketMessage) {
		this.webSocketMessage = webSocketMessage;
	}

	@Override
	public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
			Map<String, Object> attributes) throws Exception {
		webSocketMessage.beforeHandshake(request, response);
		String sessionID = webSocketMessage.getSessionID(request);
		// A null ID stores nothing, so getId falls back to the container's session ID.
		if (sessionID != null) {
			attributes.put(SESSION_ID_KEY, sessionID);
		}
		// Always accepts the handshake; an exception from WebSocketMessage.beforeHandshake
		// propagates out of this method instead.
		return true;
	}

	@Override
	public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
			Exception exception) {
		webSocketMessage.afterHandshake(request, response);
	}
}
