/*
 * Registers every WebSocketMessage bean, plus any added through addHandler, as a WebSocket
 * endpoint when Spring calls registerWebSocketHandlers. Each one is wrapped in a
 * WebSocketMessageHandler and a HandshakeInterceptor, and both wrappers are shared by two
 * endpoints: the plain mapping and the same mapping plus "/sockjs".
 */
package org.solvera.core.web.websocket;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

@EnableWebMvc
@EnableWebSocket
public class WebSocketConfig implements WebSocketConfigurer{
	/**
	 * Injection is optional: with no matching beans the initial empty list stays, so no endpoint
	 * is registered.
	 */
	@Autowired(required = false)
	private List<WebSocketMessage> handlers = new ArrayList<WebSocketMessage>();
	@Override
	public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
		for(int i = 0; i < handlers.size();i++){
			HandshakeInterceptor handshakeInterceptor = new HandshakeInterceptor(handlers.get(i));
			WebSocketMessageHandler webSocketMessageHandler = new WebSocketMessageHandler(handlers.get(i));
			registry.addHandler(webSocketMessageHandler, handlers.get(i).webSocketMapping()).addInterceptors(handshakeInterceptor);
			// Only the SockJS route accepts any origin; the plain route keeps Spring's default
			// origin rules.
			registry.addHandler(webSocketMessageHandler, handlers.get(i).webSocketMapping()+"/sockjs").addInterceptors(handshakeInterceptor).setAllowedOrigins("*").withSockJS();
		}
	}
	
	/**
	 * Only handlers added before registerWebSocketHandlers runs get endpoints, since registration
	 * walks the list once.
	 */
	public void addHandler(WebSocketMessage webSocketMessage){
		handlers.add(webSocketMessage);
	}
}
