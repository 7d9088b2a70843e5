package org.solvera.core.module.config;

import java.util.List;

/**
 * 
 * @ClassName: Configurable 
 * @Description: 参数配置标识
 *
 */
public interface Configurable {

	/**
	 * 
	 * @Title: initConfig 
	 * @Description: 初始化配置项
	 * @return  List<ConfigItem>
	 */	
	List<ConfigItem> initConfig();
	
	final class Undefined {
		private Undefined(){}
	}
	
	static final Configurable.Undefined UNDEFINED = new Undefined();
}
