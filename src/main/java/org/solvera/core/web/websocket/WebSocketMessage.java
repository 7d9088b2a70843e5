/*
 * Declares the callbacks a WebSocket endpoint provides: its URL mapping, how a session ID is taken
 * from the HTTP request, hooks around the handshake, and handlers for connection, incoming text
 * and disconnection on a WebSocketMessageSession.
 */
package org.solvera.core.web.websocket;

import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;

public interface WebSocketMessage {

	public abstract String webSocketMapping();

	public abstract String getSessionID(ServerHttpRequest request);

	public abstract void beforeHandshake(ServerHttpRequest request,ServerHttpResponse response);

	public abstract void afterHandshake(ServerHttpRequest request,ServerHttpResponse response);

	public abstract void onConnection(WebSocketMessageSession websocket)
			throws Exception;

	public abstract void onMessage(WebSocketMessageSession websocket,String textMessage);

	public abstract void onDisconnection(WebSocketMessageSession websocket)
			throws Exception;

}
