package org.solvera.core;

/**
 * 平台常量
 */
public abstract class Keys {

	/** lic文件的存放目录：工作目录 */
	public static final String LIC_STORAGE_LOCATION = System.getProperty("user.dir");
}
