package org.solvera.core.module;

/**
 * 描述:依赖模块的状态
 * 包含：SUFFICE 满足的依赖关系 NOT_EXIST 该模块不存在 VERSION_NOT_MATCH 版本不匹配 ...
 */
public enum DependencyState {
	/** 满足 */
	SUFFICE, //0
	/** 不存在 */
	NOT_EXIST, //1
	/** 版本不匹配*/
	VERSION_NOT_MATCH, //2
	/** 未完全安装依赖模块出错了 */
	FAIL //3
}
