/*
 * Serializable contract for installing a local module or updating one.
 */
package org.solvera.core.module.install;

import java.io.Serializable;

import org.solvera.core.module.LocalModule;
import org.solvera.core.module.infofield.Version;

public interface Installer extends Serializable {
	/**
	 * 执行安装操作
	 *
	 * @param localModule 本地模块
	 */
	public void doInstall(LocalModule localModule);
	/**
	 * Takes the version being replaced as well as the module.
	 */
	public void doUpdate(Version preVersion, LocalModule localModule);
}
