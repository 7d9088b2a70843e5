package org.solvera.core.web.interceptor.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 所有请求处理接口
 */
public interface IRequestHandler {

    /**
     * @return boolean
     * @Title: preHandle
     * @TODO: 请求处理之前的处理策略。返回true表示成功处理。
     */
    boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception;

    /**
     * @Title: postHandle
     * @TODO:请求处理之后的处理策略。返回true表示处理成功。
     */
    boolean postHandle(HttpServletRequest request,
                       HttpServletResponse response, Object handler,
                       ModelAndView modelAndView) throws Exception;
}
