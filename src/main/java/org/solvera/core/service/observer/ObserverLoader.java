/*
 * Collects every Observer bean while Spring initializes beans, grouping them in a static map by
 * the subject bean id named in their SubjectDesc annotation. After loading, addRelation looks up
 * each subject bean and hands it its observer list. The map is static, so it is shared by all
 * instances, and addRelation only links the observers gathered before it is called.
 */
package org.solvera.core.service.observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.utils.SpringBeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;

@Component("ObserverLoader")
public class ObserverLoader implements BeanPostProcessor {
	static Log logger = LogFactory.getLog(ObserverLoader.class);
	private static Map<String, List<Observer>> observermap = new HashMap<String, List<Observer>>();

	public final Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		return bean;
	}

	public final Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
		// Only beans implementing Observer are recorded. All other beans pass through unchanged.
		if (bean instanceof Observer) {
			// 所有观察者对象在些进行收集
			SubjectDesc sd = bean.getClass().getAnnotation(SubjectDesc.class);
			String subjectBeanid = sd.beanid();
			// 对应的主题变量已经存在
			List<Observer> list = observermap.get(subjectBeanid);
			// An existing list is extended in place. Otherwise a new one is started for this
			// subject id.
			if (list != null && list.size() > 0) {
				list.add((Observer) bean);
			} else {
				list = new ArrayList<Observer>();
				list.add((Observer) bean);
			}
			observermap.put(subjectBeanid, list);
		}
		return bean;
	}

	// 全部加载完后，统一给对应的主题设置观察者
	public static void addRelation() {
		Set<String> set = observermap.keySet();
		if (set != null) {
			for (Iterator<String> itea = set.iterator(); itea.hasNext();) {
				String subjectBeanid = itea.next();
				Subject sj = null;
				try {
					// A missing or failing subject bean only logs a warning. Its observers stay
					// unregistered.
					sj = (Subject) SpringBeanUtils.getBean(subjectBeanid);
				} catch (Exception e) {
					logger.warn("系统加载观察 - 观察者主题:" + subjectBeanid + "不存在");
				}
				if (sj != null) {
					sj.addListener(observermap.get(subjectBeanid));
				}
			}
		}
	}
}
