/*
 * Runtime parameter annotation that marks a controller argument as a Query bound from request
 * parameters; its string value defaults to empty.
 */
package org.solvera.core.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 查询参数注解，标注由请求参数绑定的Query对象
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModelQuery {

	String value() default "";
}
