/*
 * Lists the cross-site-scripting escaping modes: HTML escaping or none.
 */
package org.solvera.core.web.xss;

/**
 * 类XssEscapeType.java的实现描述：防止跨站脚本的转码方式
 */
public enum XssEscapeType {
    HTML,
    NONE;
}
