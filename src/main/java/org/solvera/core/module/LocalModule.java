package org.solvera.core.module;

import java.net.URL;

import org.solvera.core.module.infofield.DependencyModule;
import org.solvera.core.module.infofield.Developer;
import org.solvera.core.module.infofield.Version;

/**
 * LocalModule描述了在本地模块的详细信息
 * 
 */
public interface LocalModule extends ModuleDescription,ModuleEvent {
	/**
	 * @return 依赖的最小的GTiles版本信息 [Version]
	 */
	Version dependencyVersion();
	/** 
	 * 描述: 模块之间的依赖关系定义
	 * @return 依赖的模块信息 [DependencyModule]
	 */
	DependencyModule[] dependencyModules();

	/**
	 * 描述: 模块的开发者信息
	 * @return 开发者的信息 [Developer]
	 */
	Developer[] developers();
	
	/**
	 * 描述:
	 * <ul>
	 *	<li>check the module install for customer</li>
	 *	<li>SolveRaPlatform auto call it before  Module is Install OK</li>
	 * </ul>
	 * @return 是否可以安装 [boolean]
	 */
	boolean checkInstall();
	/**
	 * 描述:
	 * <ul>
	 *	<li>check the module update for customer</li>
	 *	<li>SolveRaPlatform auto call it before  Module is update OK</li>
	 * </ul>
	 * @param dbVersion 数据库中的版本
	 * @return 是否可以升级
	 */
	boolean checkUpdate(Version dbVersion);
	
	/**
	 * 描述: 检查版本升级的网址
	 * @return 返回版本升级信息的url [URL]
	 */
	URL checkVersionUrl();
	
	/**
	 * 描述: 检测模块的状态是否正常
	 * @return 正常返回true,不正常返回false
	 */
	boolean checkStatus();
}
