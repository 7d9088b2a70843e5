package org.solvera.core.web.interceptor;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solvera.core.web.interceptor.handler.IRequestHandler;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 按顺序执行所有请求处理器（IRequestHandler）
 */
public class RequestHandlerInterceptor implements HandlerInterceptor {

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
            requestHandler.postHandle(request, response, handler, modelAndView);
        }
    }

    public void setHandlers(List<IRequestHandler> handlers) {
        this.handlers = handlers;
    }
}
