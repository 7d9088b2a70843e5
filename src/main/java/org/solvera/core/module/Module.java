/*
 * Holds a module's metadata, taken from a ModuleDescription at construction and overridable
 * through setters, plus its runtime state and the states of its dependencies. The getters for id,
 * version, history versions, description and code fall back to the description when the override
 * is null. Changing the state calls updateModuleStateBySub on an attached ModuleContext.
 * Sub-modules can be read only when the description is a LocalModule.
 */
package org.solvera.core.module;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.solvera.core.module.infofield.DependencyModule;
import org.solvera.core.module.infofield.Version;
import org.springframework.util.Assert;

/**
 * 描述：组件
 */
public class Module implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 5685954877676754055L;

	/** class定义的 */
	private ModuleDescription moduleDescription;

	/** name */
	private String name;

	/** id */
	private String id;

	/** version */
	private Version version;

	/** historyVersions */
	private List<Version> historyVersions;

	/** description */
	private String description;

	/** code */
	private String code;

	/** installDate */
	private Date installDate;
	/** authType */
	private String authType;
	/** 模块状态 */
	private ModuleState moduleState = ModuleState.UNKNOW;

	/** 描述：依赖模块的状态 */
	private LinkedHashMap<DependencyModule, DependencyState> dependencyState = new LinkedHashMap<DependencyModule, DependencyState>();

	/** sub modules */
	private Module subModules[];

	/** module context */
	private transient ModuleContext moduleContext;

	public ModuleDescription getModuleDescription() {
		return moduleDescription;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Setting id to null makes this return the description's id again; the same fallback applies
	 * to version, history versions, description and code, but not to name.
	 */
	public String getId() {
		if (id == null) {
			return moduleDescription.id();
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Version getVersion() {
		if (version == null) {
			return moduleDescription.version();
		}
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public List<Version> getHistoryVersions() {
		if (historyVersions == null) {
			return moduleDescription.historyVersions();
		}
		return historyVersions;
	}

	public void setHistoryVersions(List<Version> historyVersions) {
		this.historyVersions = historyVersions;
	}

	public String getDescription() {
		if (description == null) {
			return moduleDescription.description();
		}
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		if (code == null) {
			return moduleDescription.code();
		}
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public LinkedHashMap<DependencyModule, DependencyState> getDependencyState() {
		return dependencyState;
	}

	/**
	 * A dependency whose id equals this module's own id is ignored, so a module never records
	 * itself; other entries keep their insertion order in the LinkedHashMap.
	 */
	public void setDependencyState(DependencyModule dependency, DependencyState state) {
		if (dependency.getId().equals(this.getId()))
			return;
		dependencyState.put(dependency, state);
	}

	/**
	 * Throws a RuntimeException for non-local modules; otherwise returns the stored array, which
	 * may be null.
	 */
	public Module[] getSubModules() {
		if (!this.isLocalModule())
			throw new RuntimeException("不能获取远程模块的子模块信息");
		return subModules;
	}

	public void setSubModules(Module[] subModules) {
		this.subModules = subModules;
	}

	public ModuleState getModuleState() {
		return moduleState;
	}

	public void setModuleState(ModuleState moduleState) {
		// Setting the same state again returns early, so the context is not notified when nothing
		// changed.
		if (this.moduleState == moduleState)
			return;
		this.moduleState = moduleState;
		// The context is transient and is set only through the package-private setModuleContext,
		// so after deserialization no notification happens until it is set again.
		if (moduleContext != null) {
			moduleContext.updateModuleStateBySub(this);
		}
	}

	/**
	 * 描述: 是否是本地的模块
	 * 
	 * @return [boolean]
	 */
	public boolean isLocalModule() {
		return moduleDescription instanceof LocalModule;
	}

	/** set module context **/
	void setModuleContext(ModuleContext moduleContext) {
		this.moduleContext = moduleContext;
	}

	public Module(ModuleDescription moduleDescription) {
		// Rejects a null description with an IllegalArgumentException, because every fallback
		// getter and toString dereference it.
		Assert.notNull(moduleDescription, "模块描述不能为null");
		this.moduleDescription = moduleDescription;
		this.id = moduleDescription.id();
		this.name = moduleDescription.name();
		this.version = moduleDescription.version();
		this.historyVersions = moduleDescription.historyVersions();
		this.description = moduleDescription.description();
		this.code = moduleDescription.code();
	}

	@Override
	public String toString() {
		// Reads name and version from the description, not from the overridable fields, so setName
		// and setVersion do not change this text.
		return "Module:" + this.moduleDescription.name() + " Version:" + this.moduleDescription.version() + " State:" + this.moduleState;
	}

	public Date getInstallDate() {
		return installDate;
	}

	public void setInstallDate(Date installDate) {
		this.installDate = installDate;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

}
