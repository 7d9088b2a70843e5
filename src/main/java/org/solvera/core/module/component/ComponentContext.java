/*
 * Treats component modules as all-or-nothing: moduleAuth records whether the whole system is
 * authorized, isModuleAuth returns that one flag for any module, and requests are never
 * restricted.
 */
package org.solvera.core.module.component;

import javax.servlet.http.HttpServletRequest;

import org.solvera.ValidManager;
import org.solvera.core.module.Module;
import org.solvera.core.module.ModuleContext;

/**
 * 
 * @ClassName: ComponentContext 
 * @Description: 组合件上下文
 *
 */
public class ComponentContext  extends ModuleContext{

	private static final long serialVersionUID = -7314551948151792142L;
	/**
	 * Each instance has its own flag, and it stays false until moduleAuth runs.
	 */
	boolean isModuleAuth = false;
	@Override
	public boolean isModuleAuth(Module module) {
		return isModuleAuth;
	}

	@Override
	public Module[] moduleAuth(Module[] modules) {
		//根据授权，确认授权的模块，且系统状况正常
		validManager = ValidManager.getValidManager(true);
		isModuleAuth = validManager.isSystemAuth();
		return modules;
	}

	@Override
	public boolean isRequestInCustomRule(HttpServletRequest request) {
		return true;
	}
}
