/*
 * Method annotation, readable at run time, that names where a request is proxied.
 */
package org.solvera.core.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求代理
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestProxy {

	/**
	 * This is the only element without a default, so every use must set it.
	 */
	public String proxyModuleBaseUrl();
	
	public String proxyStrongName() default "";
}
