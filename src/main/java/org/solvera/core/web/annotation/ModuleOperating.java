/*
 * Marks a method with operation metadata that stays readable by reflection at run time: a name, a
 * code, an operating type and an authorization flag. Every element has a default, so a bare
 * annotation is valid.
 */
package org.solvera.core.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.solvera.core.web.OperatingType;

/**
 * 模块操作注解，用于标注模块的操作种类信息，主要用于权限控制以及模块在控制台角色授权相应的信息
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleOperating {
	
	public String name() default "";

	/**
	 * 全名，默认为空
	 * @return
	 */
	public String code() default "";
	
	public OperatingType type() default OperatingType.None;
	
	/**
	 * 是否需要授权
	 * @return
	 */
	public boolean needAuth() default true;
}
