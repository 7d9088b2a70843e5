/*
 * Runs a configured list of request handlers around each Spring MVC request, in list order, and
 * clears the per-thread request and locale holders when the request completes. A handler's false
 * from preHandle ends the chain at once and the interceptor returns false, so later handlers never
 * see the request.
 */
package org.solvera.core.web.interceptor;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solvera.core.web.interceptor.handler.IRequestHandler;
import org.solvera.core.web.interceptor.handler.impl.LocaleChangeHandler;
import org.solvera.core.web.interceptor.handler.impl.RequestHolderHandler;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 按顺序执行所有请求处理器（IRequestHandler）
 */
public class RequestHandlerInterceptor implements HandlerInterceptor {

    /**
     * Empty until setHandlers replaces it; while empty, every request passes straight through.
     */
    private List<IRequestHandler> handlers = new ArrayList<IRequestHandler>();

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        for (IRequestHandler requestHandler : handlers) {
            if (!requestHandler.preHandle(request, response, handler)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        for (IRequestHandler requestHandler : handlers) {
            // The handlers' boolean result is ignored here, so a false from postHandle does not
            // stop the remaining handlers.
            requestHandler.postHandle(request, response, handler, modelAndView);
        }
    }

    /**
     * 请求完成后清除按线程保存的请求和语言环境：线程池中的线程不带着上个请求的值去做别的事
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        RequestHolderHandler.RequestHolder.clear();
        LocaleChangeHandler.MessagesHolder.clear();
    }

    public void setHandlers(List<IRequestHandler> handlers) {
        this.handlers = handlers;
    }
}
