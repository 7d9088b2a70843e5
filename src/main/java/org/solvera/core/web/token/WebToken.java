/*
 * Runtime method annotation that tells WebTokenHandler what to do with the web token after the
 * method runs; GENERATE is the only mode.
 */
package org.solvera.core.web.token;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Web令牌注解，标注请求处理后对令牌的处理方式
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WebToken {

	TokenHandleType handle();

	public static enum TokenHandleType {
		/** 生成新的令牌 */
		GENERATE
	}
}
