/*
 * Renames JSON properties by looking each Jackson property name up in a map, using the mapped name
 * when one is present and keeping the original otherwise.
 */
package org.solvera.core.web.json;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.Map;

/**
 * 自定义返回JSON的属性字段名，根据map的配置去改变
 */
public class SolveRaPropertyNamingStrategy extends
        PropertyNamingStrategy.PropertyNamingStrategyBase {

    private static final long serialVersionUID = 1199801522256444682L;

    public static final String NAMINGSTRATEGY_MAP_KEY = "propertyNamingStrategy";
    public static final String DATA_MAP_KEY = "data";

    private Map<String, String> propertyNamingStrategyMap;


    public SolveRaPropertyNamingStrategy() {

    }

    public SolveRaPropertyNamingStrategy(Object propertyNamingStrategyMap) {
        this.propertyNamingStrategyMap = (Map<String, String>) propertyNamingStrategyMap;
    }

    /**
     * With no map or no matching entry, the name is returned unchanged; for example, input "id"
     * with the map {name: title} stays "id".
     */
    @Override
    public String translate(String input) {
        System.out.println(propertyNamingStrategyMap);
        if (propertyNamingStrategyMap != null && propertyNamingStrategyMap.containsKey(input))
            return propertyNamingStrategyMap.get(input);
        return input;
    }

}
