/*
 * Implements ModuleDescription as a plain value holder: a constructor sets each field once, there
 * are no setters, and each interface method returns its field as stored.
 */
package org.solvera.core.module;

import java.util.List;

import org.solvera.core.module.infofield.Version;

/**
 * @description: 标准模块描述信息
 */

public class StandardModuleDescription implements ModuleDescription {


    private static final long serialVersionUID = 7128952395426337834L;
    //模块名称
    private String name;
    //模块唯一表示
    private String id;
    //模块版本信息
    private Version version;
    //模块的历史版本信息
    private List<Version> historyVersions;
    //模块描述信息
    private String description;
    //模块代码
    private String code;

    /**
     * Leaves historyVersions unset, so historyVersions() returns null for descriptions built this
     * way; note that id comes before name in the parameters.
     */
    public StandardModuleDescription(String id,String name,Version version,String description,String code){
         this.name = name;
         this.id = id;
         this.version = version;
         this.description = description;
         this.code = code;
    }

    /**
     * Same as the five-argument form but also keeps the given history list, storing the list
     * reference directly.
     */
    public StandardModuleDescription(String id,String name,Version version,List<Version> historyVersions, String description,String code){
         this.name = name;
         this.id = id;
         this.version = version;
         this.historyVersions = historyVersions;
         this.description = description;
         this.code = code;
    }

    @Override
    public String name(){
         return this.name;
     };

    @Override
    public String id()
    {
        return this.id;
    }

    @Override
    public Version version()
    {
        return this.version;
    }

    @Override
    public String description()
    {
        return this.description;
    }

    @Override
    public String code()
    {
        return this.code;
    }

    /**
     * Null when the five-argument constructor was used, so callers must check before iterating.
     */
    @Override
    public List<Version> historyVersions() {
        return this.historyVersions;
    }
}
