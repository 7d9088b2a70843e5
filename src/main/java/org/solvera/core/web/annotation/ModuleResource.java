/*
 * Marks a class with resource metadata that reflection can read at run time: a name, a code, an
 * array of frame paths that is empty by default, and a visibility flag that defaults to true.
 */
package org.solvera.core.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模块资源注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleResource {

	public String name() default "";

	/**
	 * 全名，默认为空
	 */
	public String code() default "";
	
	/**
	 * 配置框架路径
	 */
	public String[] path() default {};
	
	/**
	 * 框架是否可视
	 */
	public boolean isVisible() default true;
}
