/*
 * Thin wrapper over a Spring WebSocket session that sends text frames and reports the ID chosen at
 * handshake.
 */
package org.solvera.core.web.websocket;

import java.io.IOException;

import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

/**
 * WebSocket会话：发送文本，ID为握手时WebSocketMessage.getSessionID给出的值
 */
public class WebSocketMessageSession {

	private WebSocketSession session;

	public WebSocketMessageSession(WebSocketSession session) {
		this.session = session;
	}

	public String getId() {
		Object id = session.getAttributes().get(HandshakeInterceptor.SESSION_ID_KEY);
		// Falls back to the container's own session ID when no handshake ID was stored.
		return id != null ? id.toString() : session.getId();
	}

	public void sendMessage(String text) throws IOException {
		session.sendMessage(new TextMessage(text));
	}
}
