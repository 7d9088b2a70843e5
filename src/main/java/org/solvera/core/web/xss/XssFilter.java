/*
 * Marks methods for XSS handling and is kept at runtime for reflection; by default it selects HTML
 * escaping with filtering enabled.
 */
package org.solvera.core.web.xss;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类XssFilter.java的实现描述：防止跨站脚本注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface XssFilter {
    public XssEscapeType escape() default XssEscapeType.HTML;

    public boolean filter() default true;
}
