/*
 * Routes WebSocket connect, text message and close events to a WebSocketMessage, wrapping the
 * Spring session in a WebSocketMessageSession for each event.
 */
package org.solvera.core.web.websocket;

import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * 将连接、文本消息、断开交给WebSocketMessage处理
 */
public class WebSocketMessageHandler extends TextWebSocketHandler {

	private WebSocketMessage webSocketMessage;

	public WebSocketMessageHandler(WebSocketMessage webSocketMessage) {
		this.webSocketMessage = webSocketMessage;
	}

	@Override
	public void afterConnectionEstablished(WebSocketSession session) throws Exception {
		// A new wrapper is made for each event, so the wrappers for one connection are distinct
		// objects; match connections by getId, not by object identity.
		webSocketMessage.onConnection(new WebSocketMessageSession(session));
	}

	@Override
	protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
		webSocketMessage.onMessage(new WebSocketMessageSession(session), message.getPayload());
	}

	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
		// The close status is not passed on.
		webSocketMessage.onDisconnection(new WebSocketMessageSession(session));
	}
}
