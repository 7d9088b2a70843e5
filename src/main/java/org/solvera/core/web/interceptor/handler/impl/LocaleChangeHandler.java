/*
 * Decides the locale of each request and puts it in a per-thread holder that message lookups read.
 * A locale already in the session wins over the request's own, so once stored it stays for the
 * whole session; the holder is emptied again by the interceptor's afterCompletion.
 */
package org.solvera.core.web.interceptor.handler.impl;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.solvera.core.web.SolveRaContext;
import org.solvera.core.web.interceptor.handler.IRequestHandler;
import org.solvera.utils.SpringBeanUtils;
import org.springframework.context.MessageSource;
import org.springframework.web.servlet.ModelAndView;

/**
 * 保存请求的语言环境（会话属性"$DEFAULT_LOCALE$"），供国际化消息使用
 */
public class LocaleChangeHandler implements IRequestHandler {

    public static final String LOCALE_SESSION_KEY = "$DEFAULT_LOCALE$";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // 不为此新建会话：已有会话时才在会话中保存语言环境
        HttpSession session = request.getSession(false);
        Locale locale = session == null ? null : (Locale) session.getAttribute(LOCALE_SESSION_KEY);
        // With a session, only its first request reads the request locale, and later language
        // changes in the request are not picked up while the session lives; without a session,
        // every request uses its own locale.
        if (locale == null) {
            locale = request.getLocale();
            if (session != null) {
                session.setAttribute(LOCALE_SESSION_KEY, locale);
            }
        }
        MessagesHolder.LOCALE.set(locale);
        return true;
    }

    @Override
    public boolean postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
        // The interceptor ignores this return value.
        return true;
    }

    public static abstract class MessagesHolder {
        private static final ThreadLocal<Locale> LOCALE = new ThreadLocal<Locale>();

        /**
         * 当前语言环境下code对应的消息，没有时返回code本身
         */
        public static String getMessageByPrefix(String code) {
            Locale locale = LOCALE.get();
            if (locale == null) {
                // Outside a request thread, or after clear, the holder is empty and the system
                // locale is used.
                locale = SolveRaContext.getSystemLocale();
            }
            MessageSource messageSource = SpringBeanUtils.getBean(MessageSource.class);
            return messageSource.getMessage(code, null, code, locale);
        }

        public static void clear() {
            LOCALE.remove();
        }
    }
}
