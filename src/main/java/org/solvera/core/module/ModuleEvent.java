/*
 * Module lifecycle callbacks: one before install, one after install or update.
 */
package org.solvera.core.module;

public interface ModuleEvent {
	//模块启动之前的回调
	public abstract void beforeInstall();
	//模块安装之后/更新之后的回调
	public abstract void afterInstall();
}
