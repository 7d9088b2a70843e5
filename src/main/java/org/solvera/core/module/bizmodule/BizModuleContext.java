/*
 * Decides which modules count as authorized from the ValidManager license state, and checks each
 * incoming request against those grants. moduleAuth fills a static map shared by every instance
 * and walks module dependencies through authSubModule. isModuleAuth only reads that map, so it
 * returns false for every module until moduleAuth has run on an authorized system.
 * isRequestInCustomRule asks ValidManager again on each request.
 */
package org.solvera.core.module.bizmodule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.solvera.ValidManager;
import org.solvera.core.module.Module;
import org.solvera.core.module.ModuleContext;
import org.solvera.core.module.infofield.DependencyModule;
import org.solvera.core.service.IModuleAccessConfig;

/**
 * @ClassName: BizModuleContext
 * @Description: 业务模块的上下文
 *
 */
public class BizModuleContext extends ModuleContext {
	private static final long serialVersionUID = 5851149807299080395L;

	/**
	 * Because this map is static and keyed by module id, grants made through any instance are seen
	 * by all of them; nothing here removes entries.
	 */
	private static Map<String, Module> authModules = new HashMap<String,Module>();

	@Override
	public boolean isModuleAuth(Module module) {

		return authModules.containsKey(module.getId());
	}


	@Override
	public Module[] moduleAuth(Module[] modules) {
		//对系统授权，并返回已授权模块
		validManager = ValidManager.getValidManager(true);
		// If the system itself is not authorized, nothing is recorded and every module stays
		// unauthorized.
		if(validManager.isSystemAuth()){
   			for (Module module : modules) {
   				// Modules fall into three cases by id prefix: business modules need a license for
   				// their code, component modules are never recorded here, and any other module is
   				// granted outright.
   				if(module.getId().startsWith("org.solvera.bizmodules")){
   	   				if(validManager.isAuthModule(module.getCode())){
   	   					authModules.put(module.getId(), module);
   	   					authSubModule(module);
				
				String[] authModuleTypes = validManager.getAuthModuleTypes(module.getCode());
				// The licensed types are stored as Arrays.toString text, so types {"a","b"} become
				// "[a, b]".
				module.setAuthType(Arrays.toString(authModuleTypes));
   	   				}
   	   			}else	if(module.getId().startsWith("org.solvera.components")){
   	   			}else{
   	   				authModules.put(module.getId(), module);
   	   			}
			}
		}
		
		// The input array comes back unchanged; the grants live only in the map and in each
		// module's authType.
		return modules;
	}
	
	@Override
	public boolean isRequestInCustomRule(HttpServletRequest request) {
		// Gets a ValidManager here if moduleAuth has not set one yet.
		if(validManager==null)
			validManager = ValidManager.getValidManager();
		//系统未激活，不进行自定义校验
		if(!validManager.isSystemAuth()){
			return true;
		}
		//加载domain信息文件，对URI进行校验
		boolean flag = validManager.validfile(request.getServerName());
	    // A request whose server name fails validfile is rejected.
	    if(flag){
	    	//获取请求中对应【moduleCode,authType】
	    	//请求URL
	    	Object[] accessRule = BizModulePostProcessor.getAccessRule(request.getServletPath());
	    	boolean urlMatherFlag = (boolean)accessRule[0];
	    	// A path whose rule lookup reports no match passes without any module checks.
	    	if(urlMatherFlag){
	    		String[] authModuleTypes = validManager.getAuthModuleTypes((String)accessRule[1]);
		    	//模块是否被授权
		    	boolean moduleAuth = validManager.isAuthModule((String)accessRule[1]);
		    	//模块操作是否被授权
		    	String moduleType = ((IModuleAccessConfig.ModuleAccessType)accessRule[2]).toString().toLowerCase();
		    	// Access needs both the module license and an allowed operation type; BASIC is
		    	// always allowed, and any other type, lowercased, must appear in the licensed
		    	// types.
		    	boolean typeAuth = IModuleAccessConfig.ModuleAccessType.BASIC.equals(IModuleAccessConfig.ModuleAccessType.get(moduleType))
		    			|| Arrays.asList(authModuleTypes).contains(moduleType);
		    	if(!moduleAuth || !typeAuth){
		    		System.err.println("请求:"+request.getRequestURI()+"未授权，请确认lic是否授权该模块接口");
		    		return false;
		    	}
	    	}
	    	return true;
	    }
		return false;

	}

	/**
	 * Grants each declared dependency and then its dependencies, depth first; an id that getModule
	 * cannot resolve throws a RuntimeException.
	 */
	private void authSubModule(Module module) {
		DependencyModule[] dependencyModules = getDependencyModule(module);
		if(dependencyModules!=null){
			for(DependencyModule dependency:dependencyModules){
				Module module_ = getModule(dependency.getId());
				if(module_==null)
					throw new RuntimeException("模块 "+dependency.getId()+"不存在!");
				authModules.put(module_.getId(), module_);
				authSubModule(module_);//进行递归
            }
		}

	}
	

}
