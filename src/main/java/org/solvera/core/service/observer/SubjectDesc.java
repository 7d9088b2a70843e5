/*
 * Runtime annotation on an observer class naming the bean id of the subject that ObserverLoader
 * registers it with.
 */
package org.solvera.core.service.observer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SubjectDesc {
	/**
  * 根据业务类获得beanId
  */
	String beanid();
}
