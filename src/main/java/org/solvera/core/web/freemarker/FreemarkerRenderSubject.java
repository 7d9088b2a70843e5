package org.solvera.core.web.freemarker;

import org.solvera.core.service.observer.AbstractSubjectImpl;
import org.springframework.stereotype.Component;

/**
 * freemarker展示主体类
 *      当一个FreeMarkerView即将生成一个视图流时，会通知关注该主题的观察者
 * 
 *
 */
@Component("org.solvera.core.web.freemarker.FreemarkerRenderSubject")
public class FreemarkerRenderSubject extends AbstractSubjectImpl {
}
