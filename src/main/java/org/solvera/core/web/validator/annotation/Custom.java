/*
 * Runtime method annotation that names the Validator class which checks the annotated property,
 * plus an optional message that defaults to empty.
 */
package org.solvera.core.web.validator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.solvera.core.web.validator.Validator;

/**
 * 自定义验证：由指定的验证器验证属性
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Custom {

	Class<? extends Validator> validator();

	String message() default "";
}
