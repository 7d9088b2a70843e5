/*
 * Runtime-visible method annotation that carries the success text for the client, with a default
 * when none is given.
 */
package org.solvera.core.web.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注方法执行成功后返回客户端的提示文字
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientSuccessMessage{
      String text() default "执行成功";
}
