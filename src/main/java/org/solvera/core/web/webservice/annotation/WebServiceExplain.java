package org.solvera.core.web.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>类名：WebServiceExplain</p>
 * <p>功能说明：WEB服务功能的描述性注解</p>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WebServiceExplain {
	/** 该WEB服务的功能描述 */
	String name();
}
