package org.solvera.core.module;

import java.io.Serializable;
import java.util.List;

import org.solvera.core.module.infofield.Version;

/**
 * @description: 模块描述
 */
public interface ModuleDescription extends Serializable{
     //返回模块的名称
     public  String name();

     //返回模块的唯一识别ID
     public  String id();

     //返回模块的版本信息
     public  Version version();

     //返回模块的历史版本信息
     public List<Version> historyVersions();

     //返回模块的描述信息
     public  String description();

     //此模块的代码表示
     public  String code();
}
