package org.solvera.core.install;

/**
 * <p>Description: [安装信息读取以及维护接口]</p>
 */

public interface InstallInfoManager {
	
	/**
	 * 检测是否安装
	 * @return
	 */
	boolean checkInstall();
	
	/**
	 * 获取安装模块信息
	 * @return
	 */
	InstallInfo readInstallInfo();
	
	/**
	 * 反馈安装模块信息
	 * @param installInfo 安装模块信息
	 */
	void writeInstallInfo(InstallInfo installInfo);
	
}
