/*
 * Callback that a subject calls with each object it notifies.
 */
package org.solvera.core.service.observer;

public interface Observer {
	/*
	 * 观察者接收事件通知的接口， 1、如果处理成功，返回true
	 * 2、处理不成功，返回false
	 */
	boolean update(Object obv);
	
}
