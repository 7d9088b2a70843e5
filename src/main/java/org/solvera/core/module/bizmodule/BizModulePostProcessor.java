/*
 * Collects URL access rules from every Spring bean that implements IModuleAccessConfig while the
 * beans are being set up, and lets callers look up which module and access type a request URL
 * belongs to. Rules live in one static map keyed by module code, then by access type, and each
 * access type holds a list of URLs. Registrations for a module code already present are merged
 * into that module's entry rather than replacing it. getAccessRule only sees the rules of beans
 * already handled by postProcessBeforeInitialization.
 */
package org.solvera.core.module.bizmodule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.solvera.core.service.IModuleAccessConfig;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;

/**
 * @ClassName: BizModulePostProcessor
 * @Description: 业务模块后处理器
 *
 */
@Component("org.solvera.core.module.bizmodule.BizModulePostProcessor")
public class BizModulePostProcessor implements BeanPostProcessor{


	/**
	 * key:moduleCode
	 * value：<key:moduleAccessType value:[requestURL]>
	 */
	private static Map<String,Map<IModuleAccessConfig.ModuleAccessType,List<String>>> moduleAccessBaseMap = new HashMap<>();
	
	
	/**
	 * Matches only exact URLs, using List.contains. Returns {true, moduleCode, accessType} for the
	 * first hit or {false} for none. If a URL is listed under several modules, the HashMap
	 * iteration order decides which one is returned.
	 */
	public static Object[] getAccessRule(String requestUrl){
		for(Map.Entry<String, Map<IModuleAccessConfig.ModuleAccessType,List<String>>> entry:moduleAccessBaseMap.entrySet()){
			for (Map.Entry<IModuleAccessConfig.ModuleAccessType,List<String>> _entry:entry.getValue().entrySet()) {
				if(_entry.getValue().contains(requestUrl)){
					return new Object[]{true,entry.getKey(),_entry.getKey()};
				}
			}
		}
		return new Object[]{false};
	}
    
	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName)
			throws BeansException {

		if(bean instanceof IModuleAccessConfig){
			IModuleAccessConfig config = (IModuleAccessConfig) bean;
			String moduleCode = config.getModuleCode();
			Map<IModuleAccessConfig.ModuleAccessType,List<String>> accessUrlMap = config.initAccessUrlRule();
			// Example: existing {T:[/a]} merged with {T:[/b], U:[/c]} gives {T:[/a,/b], U:[/c]}.
			if(moduleAccessBaseMap.containsKey(moduleCode)){
				//存在，进行追加
				Map<IModuleAccessConfig.ModuleAccessType,List<String>> map = new HashMap<>(moduleAccessBaseMap.get(moduleCode));
				//同一访问类型的url接在已有的之后
				for(Map.Entry<IModuleAccessConfig.ModuleAccessType,List<String>> urls:accessUrlMap.entrySet()){
					// Builds a new list on a key clash, so neither the stored list nor the
					// incoming one is changed.
					map.merge(urls.getKey(), urls.getValue(), (before, added) -> {
						List<String> all = new ArrayList<>(before);
						all.addAll(added);
						return all;
					});
				}
				moduleAccessBaseMap.put(moduleCode, map);
			}else{
				//不存在，进行创建
				moduleAccessBaseMap.put(moduleCode, accessUrlMap);			
			}	
		}
		// Records the rules as a side effect and returns the bean unchanged.
		return bean;
	}
	
	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName)
			throws BeansException {
		return bean;
	}
	
	
}
