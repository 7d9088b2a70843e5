/*
 * Request handler that runs after a controller method annotated with ClientSuccessMessage returns
 * a view, and adds that annotation's text to the model as an operation success message. It never
 * blocks a request.
 */
package org.solvera.core.web.interceptor.handler.impl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solvera.core.web.interceptor.handler.IRequestHandler;
import org.solvera.core.web.json.ClientMessage;
import org.solvera.core.web.json.ClientSuccessMessage;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * 标注了@ClientSuccessMessage的方法执行成功后，将其提示文字作为成功消息写入视图
 */
public class ClientSuccessMessageHandler implements IRequestHandler {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // There is nothing to check before the handler runs, so the request always continues.
        return true;
    }

    @Override
    public boolean postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
        // Skips handlers that are not controller methods, and requests that produced no
        // ModelAndView.
        if (modelAndView == null || !(handler instanceof HandlerMethod)) {
            return true;
        }
        ClientSuccessMessage message = ((HandlerMethod) handler).getMethodAnnotation(ClientSuccessMessage.class);
        if (message != null) {
            ClientMessage.addOptSuccessClientMessage(modelAndView, message.text());
        }
        return true;
    }
}
