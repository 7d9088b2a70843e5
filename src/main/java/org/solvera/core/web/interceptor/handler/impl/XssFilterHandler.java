/*
 * After a controller has run, decides which escaping the view should apply and stores that choice
 * in the model under a fixed key. The pre-step does nothing. An XssFilter annotation on the
 * handler method decides the type when its filtering is switched on. Otherwise the configuration's
 * match on the request decides it.
 */
package org.solvera.core.web.interceptor.handler.impl;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solvera.core.web.interceptor.handler.IRequestHandler;
import org.solvera.core.web.xss.XssConfiguration;
import org.solvera.core.web.xss.XssEscapeType;
import org.solvera.core.web.xss.XssFilter;
import org.solvera.utils.SpringBeanUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * 请求处理后向视图写入xss转义类型
 */
public class XssFilterHandler implements IRequestHandler {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Every request passes straight through here, because this handler only acts once the
        // controller has produced a view.
        return true;
    }

    @Override
    public boolean postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        XssConfiguration xssConfiguration = (XssConfiguration) SpringBeanUtils.getBean("XssConfiguration");
        // With no ModelAndView there is nowhere to write the type. A missing or disabled
        // configuration also leaves the model untouched, and the request still continues.
        if (modelAndView == null || xssConfiguration == null || !xssConfiguration.getEnable()){
            return true;
        }
        XssEscapeType type = null;
        if (handler instanceof HandlerMethod){
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            Method method = handlerMethod.getMethod();
            XssFilter xssFilter = method.getAnnotation(XssFilter.class);
            // An annotation whose filter() is false counts as absent, so the type falls back to
            // the configuration.
            if (xssFilter != null && xssFilter.filter()){
               type = xssFilter.escape();
            }
        }
        if (type == null){
            // A request the configuration matches gets NONE, and any other gets HTML. For example,
            // an unannotated method whose request does not match gets HTML.
            type = xssConfiguration.match(request) ? XssEscapeType.NONE : XssEscapeType.HTML;
        }
        modelAndView.addObject("xss_inteceptor_key",type);
        return true;
    }
}
