/*
 * Holds a list of observers. It adds them without duplicates, removes one by matching its class
 * against a Spring bean, and calls each in list order with a notified object.
 */
package org.solvera.core.service.observer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.utils.SpringBeanUtils;

public class AbstractSubjectImpl implements Subject {
	public ArrayList<Observer> observerlist = new ArrayList<Observer>();
	private Log logger = LogFactory.getLog(this.getClass());

	@Override
	public void addListener(List<Observer> observers) {
		for (Observer observer : observers) {
			// contains relies on equals, so the same observer listed twice is stored once.
			if (!observerlist.contains(observer)) {
				observerlist.add(observer);
			}
		}
	}

	@Override
	public void removeListener(String beanid) {
		int i = 0;
		boolean removed = false;
		for (i = 0; i < observerlist.size(); i++) {
			Observer obv = observerlist.get(i);
			String className = SpringBeanUtils.getBean(beanid).getClass().getName();
			// 该变量中存在所要删除的Observer的class
			if (obv.getClass().getName().equalsIgnoreCase(className)) {
				observerlist.remove(i);
				removed = true;
				break;
			}
		}
		if (!removed) {
			logger.warn("no observer is deleted!");
		}
	}

	@Override
	public void notifyListeners(Object o) {

		for (int i = 0; i < observerlist.size(); i++) {
			Observer obv = null;
			try {
				obv = observerlist.get(i);
				obv.update(o);
			} catch (Throwable t) {
				// The failure is logged and the loop goes on, so one failing observer does not
				// stop the rest from being notified.
				logger.error(obv, t);
			}

		}
	}

}
