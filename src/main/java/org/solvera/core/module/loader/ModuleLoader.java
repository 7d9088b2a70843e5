package org.solvera.core.module.loader;

import java.io.Serializable;

import org.solvera.core.module.Module;

/**
 * 模块加载器
 *
 */
@SuppressWarnings("serial")
public interface ModuleLoader extends Serializable{
	/**
	 * 加载模块
	 */
	public Module[] loadModules();
}
