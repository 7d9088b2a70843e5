/*
 * Spring post-processor that keeps a map in the shared cache under MOBILE_SERVICE_MAP, from each
 * dispatcher service code to the versions its beans declare. Before each bean initialises, a
 * dispatcher service's major_minor_patch version is parsed, added to its code's list, and the list
 * is re-sorted. The map is then written back to the cache for every bean.
 * DispatcherAbstractServiceImpl reads this map to resolve versions, so it relies on every
 * dispatcher bean having passed through here.
 */
package org.solvera.core.service.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.solvera.core.cache.SolveRaCache;
import org.solvera.core.module.infofield.Version;
import org.solvera.core.service.IDispatcherService;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;

/**
 * 装载DispatcherService的版本，放进缓存
 *
 */
@Component("org.solvera.core.service.impl.DispatcherServiceVersionLoader")
public class DispatcherServiceVersionLoader implements BeanPostProcessor {

	public static final String MOBILE_SERVICE_MAP = "MOBILE_SERVICE_MAP";
	
	@Autowired
	@Qualifier("solveraCache")
	private SolveRaCache gtCache;
	
	public Map<String,List<Version>> getMobileServiceMap(){
		return (Map<String, List<Version>>) gtCache.get(MOBILE_SERVICE_MAP);
	}

	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {		
		Map<String,List<Version>> mobileServiceMap = getMobileServiceMap();
		// The first bean processed finds no map in the cache and starts an empty one; later beans
		// extend the map read back from the cache.
		if(mobileServiceMap == null){
			mobileServiceMap = new HashMap<String,List<Version>>();
		}
		if (bean instanceof IDispatcherService) {
			IDispatcherService service = (IDispatcherService) bean;
			String serviceCode = service.getServiceCode();
			String version = service.getVersion();
			
			List<Version> versionList = null;
			if(mobileServiceMap.containsKey(serviceCode)){	//如果已存在该ServiceCode，则取出对应的版本list
				versionList = mobileServiceMap.get(serviceCode);
			}else{
				versionList = new ArrayList<Version>();
			}
			String[] vs = version.split("_");
			// A version lacking three numeric underscore-separated parts throws here, which fails
			// that bean's creation.
			versionList.add(new Version(Integer.parseInt(vs[0]),Integer.parseInt(vs[1]),Integer.parseInt(vs[2])));
			// Re-sorted by Version's natural ordering after each add, so the list order does not
			// depend on which bean is processed first.
			Collections.sort(versionList);
			mobileServiceMap.put(serviceCode,versionList);
		}
		// Runs for every bean, dispatcher or not, so the map is in the cache as soon as any bean
		// has been processed.
		gtCache.put(MOBILE_SERVICE_MAP, mobileServiceMap);
		return bean;
	}
	
	/**
	 * Nothing to do after initialisation; the bean is returned unchanged.
	 */
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
		return bean;
	}
	
}
