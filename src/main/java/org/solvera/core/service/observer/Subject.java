/*
 * Observer-pattern subject: registers observers in bulk, removes one by bean id, and broadcasts a
 * change object.
 */
package org.solvera.core.service.observer;

import java.util.List;

public interface Subject {
	//添加观察对象，以便在此主题变化的时候通知
	public void addListener(List<Observer> obv);
	//删除已增加观察对象
	public void removeListener(String beanid);
	//内部方法，当主题变化的时候通知各个观察者
	public void notifyListeners(Object o);
	
}
