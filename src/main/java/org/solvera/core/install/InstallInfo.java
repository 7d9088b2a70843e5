/*
 * Holds persisted installation state: install and run dates, a startup counter, a signature, and a
 * snapshot of the modules loaded last time. setLastLoadedModules(Module[]) builds the snapshot,
 * keeping each module's earlier install date unless it is new or was unauthorized.
 * getLocalModuleRoot turns the flat snapshot into trees: a loaded module that no other loaded
 * module depends on is a root, and its children are its dependencies found among the loaded
 * modules, resolved through the shared module context.
 */
package org.solvera.core.install;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.solvera.core.module.Module;
import org.solvera.core.module.ModuleContext;
import org.solvera.core.module.ModuleDescription;
import org.solvera.core.module.ModuleState;
import org.solvera.core.module.infofield.DependencyModule;
import org.solvera.core.module.infofield.Version;
import org.solvera.core.web.SolveRaContext;
import org.springframework.util.Assert;

/**
 * <p>Description: [记录安装信息]</p>
 */

public class InstallInfo implements Serializable {
	
	private static final long serialVersionUID = 1998903074600980756L;
	
	private Date installDate;
	private Date lastRunningDate;
	private Date runningDate;
	private InstallModuleInfo[] lastLoadedModules;
	private int startupNum = 0;
	private byte[] signature;

	public InstallInfo() {
	}

	public Date getInstallDate() {
		return installDate;
	}

	public void setInstallDate(Date installDate) {
		this.installDate = installDate;
	}

	public Date getLastRunningDate() {
		return lastRunningDate;
	}

	public void setLastRunningDate(Date lastRunningDate) {
		this.lastRunningDate = lastRunningDate;
	}

	public InstallModuleInfo[] getLastLoadedModules() {
		return lastLoadedModules;
	}

	/**
	 * Builds a Module view of the stored entry with a matching id; its description delegates to
	 * that entry, and of the states only UNAUTHORIZED is carried over, compared by its string
	 * form.
	 */
	public Module getLastLoadedModule(String id) {

		if (lastLoadedModules == null) {
			return null;
		}
		
		for (final InstallModuleInfo module : lastLoadedModules) {
			
			if (module.getId().equals(id)) {

				Module lastLoadedModule = new Module(new ModuleDescription() {
					
					private static final long serialVersionUID = 1L;

					@Override
					public Version version() {
						return module.getVersion();
					}
					
					@Override
					public String name() {
						return module.getName();
					}
					
					@Override
					public String id() {
						return module.getId();
					}
					
					@Override
					public List<Version> historyVersions() {
						return module.getHistoryVersions();
					}
					
					@Override
					public String description() {
						return module.getDescription();
					}
					
					@Override
					public String code() {
						return module.getCode();
					}
				});

				lastLoadedModule.setInstallDate(module.getInstallDate());
				if (ModuleState.UNAUTHORIZED.toString().equals(module.getState())) {
					lastLoadedModule.setModuleState(ModuleState.UNAUTHORIZED);
				}
				return lastLoadedModule;
			}
		}
		return null;
	}

	/**
	 * The old snapshot is read before it is replaced, because each new entry takes its install
	 * date from the previous entry with the same id; a module absent before or unauthorized gets
	 * the current date.
	 */
	public void setLastLoadedModules(Module[] lastLoadedModules) {
		InstallModuleInfo[] installModules = new InstallModuleInfo[lastLoadedModules.length];
		for (int i=0; i<lastLoadedModules.length; i++) {
			Module lastLoadedModule = getLastLoadedModule(lastLoadedModules[i].getId());
			InstallModuleInfo installModule = new InstallModuleInfo(lastLoadedModules[i]);

			if (lastLoadedModule == null) {
				installModule.setInstallDate(new Date());
			} else if (ModuleState.UNAUTHORIZED.equals(lastLoadedModule.getModuleState())) {
				installModule.setInstallDate(new Date());
			} else {
				installModule.setInstallDate(lastLoadedModule.getInstallDate());
			}

			installModules[i] = installModule;
		}
		// Replaces the snapshot only after all entries are built, so the lookups above still see
		// the previous one.
		setLastLoadedModules(installModules);
	}

	public void setLastLoadedModules(InstallModuleInfo[] lastLoadedModules) {
		this.lastLoadedModules = lastLoadedModules;
	}

	/**
	 * 取得当前启动次数，
	 * 如果从来没有启动过，则返回0
	 * @return
	 */
	public Integer getStartupNum(){
		return this.startupNum;
	}
	
	/**
	 * 增加一次启动次数
	 */
	public void increaseStartupNum(){
		this.startupNum += 1;
	}
	
	/**
	 * 取得当前运行日期
	 * @return
	 */
	public Date getRunningDate() {
		return this.runningDate;
	}
	
	/**
	 * On the first call both fields get the given date; afterwards the previous runningDate
	 * becomes lastRunningDate, e.g. calls with D1 then D2 leave last as D1 and running as D2.
	 */
	public void setRunningDate(Date runningDate) {
		if (this.lastRunningDate == null) {
			this.lastRunningDate = runningDate;
		} else {
			this.lastRunningDate = this.runningDate;
		}
		this.runningDate = runningDate;
	}
	
	public byte[] getSignature() {
		return signature;
	}


	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	/**
	 * Read once at class initialization and shared by every instance for dependency lookups.
	 */
	private static ModuleContext moduleContext = SolveRaContext.getModuleContext();

	/**
	 * 返回本地根模块列表
	 * @return
	 */
	public List<InstallModuleInfo> getLocalModuleRoot() {
		
		// Requires lastLoadedModules to have been set before this is called.
		InstallModuleInfo[] modules = lastLoadedModules;
		
		// 遍历所有激活的模块
		List<InstallModuleInfo> rootModuleList = new ArrayList<InstallModuleInfo>();
		for (InstallModuleInfo _module : modules) {
			String rootId = _module.getId();
			boolean isRoot = true;
			
			// 遍历所有激活模块，判断当前模块是否被其他模块依赖，如果未被依赖则为根模块
			for (InstallModuleInfo _depModule : modules) {
				// A module is a non-root if it appears anywhere in another loaded module's
				// transitive dependencies, e.g. with A needing B and B needing C, only A is a
				// root.
				if(isModulesDependency(rootId, moduleContext.getDependencyModule(moduleContext.getModule(_depModule.getId())))) {
					isRoot = false;
					break;
				}
			}
			
			// 获取到根模块
			if (isRoot) {
				// 递归获取所有子模块
				_module.setChildren(getSubModules(_module, modules));
				// 添加根模块
				rootModuleList.add(_module);
			}
		}
		
		return rootModuleList;
	}
	
	/**
	 * 判断rootId模块在所有依赖模块中
	 * @param rootId
	 * @param depModules
	 * @return
	 */
	private boolean isModulesDependency(String rootId, DependencyModule[] depModules) {
		// Null dependencies end the recursion.
		if(depModules == null) {
			return false;
		}
		
		boolean isModulesDependency = false;
		for(DependencyModule depModule : depModules) {
			
			Module _module = moduleContext.getModule(depModule.getId());
			// Every declared dependency must resolve to a known module, otherwise the assertion
			// throws IllegalArgumentException.
			Assert.notNull(_module, "模块Id："+depModule.getId()+"对应模块不存在");
			
			// Checks a direct match first, then recurses depth-first into that dependency's own
			// dependencies; the loop stops at the first hit.
			isModulesDependency = 
					rootId.equals(depModule.getId()) || 
					isModulesDependency(rootId, moduleContext.getDependencyModule(_module));
			
			if(isModulesDependency) {
				break;
			}
		}
		
		return isModulesDependency;
	}

	/**
	 * 根据安装模块获取到这个模块的子模块
	 * @param currentModule
	 * @param modules
	 * @return
	 */
	private List<InstallModuleInfo> getSubModules(InstallModuleInfo currentModule, InstallModuleInfo[] modules) {
		List<InstallModuleInfo> subModules = new ArrayList<InstallModuleInfo>();
		DependencyModule[] dependencies = moduleContext.getDependencyModule(moduleContext.getModule(currentModule.getId()));
		
		if (dependencies == null || dependencies.length == 0) {
			return subModules;
		}
		
		for (DependencyModule dependency : dependencies) {
			String id = dependency.getId();
			
			// Only dependencies that are among the loaded modules become children; one shared by
			// two parents is attached under both as the same object.
			for (InstallModuleInfo module : modules) {
				if (id.equals(module.getId())) {
					// 首先递归获取子模块的子模块
					module.setChildren(getSubModules(module, modules));
					subModules.add(module);
				}
			}
		}
		
		return subModules;
	}
	
	
}
