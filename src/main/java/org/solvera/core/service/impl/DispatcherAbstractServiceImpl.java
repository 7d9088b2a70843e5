/*
 * Base class for dispatcher services. support() accepts a call only when the service code matches
 * and the requested version resolves to this bean's own version. doAction() wraps the subclass
 * result together with the naming-strategy map. Version resolution reads the per-code version
 * lists that DispatcherServiceVersionLoader stores in the shared cache, so that loader must have
 * processed the dispatcher beans before support() is called.
 */
package org.solvera.core.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.cache.SolveRaCache;
import org.solvera.core.module.infofield.Version;
import org.solvera.core.service.IDispatcherService;
import org.solvera.utils.SpringBeanUtils;

public abstract class DispatcherAbstractServiceImpl implements IDispatcherService{

	protected abstract Object doProcess(HttpServletRequest request);

	@Override
	public Map<String, String> getPropertyNamingStrategy() {
		return null;
	}
	
	@Override
	public Object doAction(HttpServletRequest request) {
		Map<String,Object> resultMap = new HashMap<String,Object>();
		Map<String, String> propertyNamingMap = getPropertyNamingStrategy();
		Object serviceResult = doProcess(request);
		resultMap.put("propertyNamingStrategy", propertyNamingMap);
		resultMap.put("data", serviceResult);
		return resultMap;
	}

	private boolean checkVersion(String version){
		SolveRaCache gtCache = (SolveRaCache) SpringBeanUtils.getBean("solveraCache");
		// Throws NullPointerException if the cache holds no map, or the map has no list for this
		// code.
		List<Version> list = (List<Version>)((Map)gtCache.get(DispatcherServiceVersionLoader.MOBILE_SERVICE_MAP)).get(getServiceCode());
		// Expects a value like "1_2_0"; fewer than three parts throw
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		String[] vs = version.split("_");
		Version current = new Version(Integer.parseInt(vs[0]),Integer.parseInt(vs[1]),Integer.parseInt(vs[2]));
		String matched = "";
		// Picks the first version in the list's stored order that is at or below the requested
		// one.
		for(Version v:list){
			if(current.largeTo(v)||current.compareTo(v) == 0){	//当前访问版本号大于或等于遍历版本号
				matched = v.toString();
				break ;
			}
		}
		// When several beans share one code, only the bean owning the matched version supports the
		// request.
		if(matched.equals(this.getGtVersion()))
			return true;
		else
			return false;
	}
	
	/**
	 * Passes getVersion() through Version so its text form matches the toString of the list
	 * entries.
	 */
	private String getGtVersion(){
		String[] vs = this.getVersion().split("_");
		Version v = new Version(Integer.parseInt(vs[0]),Integer.parseInt(vs[1]),Integer.parseInt(vs[2]));
		return v.toString();
	}
	
	@Override
	public boolean support(String serviceCode,String version){
		if(this.getServiceCode().equals(serviceCode)&&checkVersion(version))
			return true;
		else
			return false;
	}


}
