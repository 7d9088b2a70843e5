/*
 * Runs after a controller method annotated with WebToken(GENERATE) returns a view: it issues a
 * fresh random token, stores it in the session and exposes it to the view. WebTokenTemplateModel
 * later renders the session copy as a hidden field.
 */
package org.solvera.core.web.interceptor.handler.impl;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solvera.core.web.interceptor.handler.IRequestHandler;
import org.solvera.core.web.json.TokenMessage;
import org.solvera.core.web.token.WebToken;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * 标注了@WebToken(GENERATE)的请求处理后，生成新的web token，保存于会话并写入视图
 */
public class WebTokenHandler implements IRequestHandler {

    /**
     * The same name is used for the session attribute and for the model attribute.
     */
    public static final String WEB_TOKEN_KEY = "ORCHID_WEB_TOKEN";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        return true;
    }

    @Override
    public boolean postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
        if (modelAndView == null || !(handler instanceof HandlerMethod)) {
            return true;
        }
        WebToken webToken = ((HandlerMethod) handler).getMethodAnnotation(WebToken.class);
        if (webToken != null && webToken.handle() == WebToken.TokenHandleType.GENERATE) {
            String token = UUID.randomUUID().toString();
            // Overwrites any earlier token in the session, so only the newest token issued stays
            // stored.
            request.getSession().setAttribute(WEB_TOKEN_KEY, token);
            TokenMessage tokenMessage = new TokenMessage();
            tokenMessage.setToken(token);
            // The model gets a TokenMessage wrapper, not the raw token string.
            modelAndView.addObject(WEB_TOKEN_KEY, tokenMessage);
        }
        return true;
    }
}
