/*
 * Stores the current request in a per-thread holder for the length of the request, so code without
 * a request parameter can reach it through getRequest.
 */
package org.solvera.core.web.interceptor.handler.impl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solvera.core.web.interceptor.handler.IRequestHandler;
import org.springframework.web.servlet.ModelAndView;

/**
 * 按线程保存当前请求
 */
public class RequestHolderHandler implements IRequestHandler {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        RequestHolder.REQUEST.set(request);
        return true;
    }

    @Override
    public boolean postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
        return true;
    }

    public static abstract class RequestHolder {
        private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();

        public static HttpServletRequest getRequest() {
            // Null outside a request thread and after the interceptor's afterCompletion has called
            // clear.
            return REQUEST.get();
        }

        public static void clear() {
            REQUEST.remove();
        }
    }
}
