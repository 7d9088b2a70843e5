package org.solvera.core.module;

/**
 *模块状态枚举值定义
 */
public enum ModuleState
{

        //未确定状态
        UNKNOW,
        //可以运行
        READY,
        //依赖模块错误
        DEPENDENT_ERROR,
        //运行中
        RUNNING,
        //运行失败
        FAIL,
        //授权过期
        EXPIRED,
        //未获得授权
        UNAUTHORIZED;
}
