/*
 * Serializable snapshot of a module's ID, name, current and past versions, description, code and
 * state, copied from a Module when install information is recorded. The install date and child
 * snapshots are attached afterwards through their setters.
 */
package org.solvera.core.install;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.solvera.core.module.Module;
import org.solvera.core.module.infofield.Version;

/**
 * 安装信息中记录的模块快照
 */
public class InstallModuleInfo implements Serializable {

	private static final long serialVersionUID = -2196378262939430311L;

	private String id;
	private String name;
	private Version version;
	private List<Version> historyVersions;
	private String description;
	private String code;
	/** 模块状态（ModuleState的名称） */
	private String state;
	/**
	 * Null until setInstallDate is called; the constructor does not set it.
	 */
	private Date installDate;
	/**
	 * Null until setChildren is called, so readers must handle a missing child list.
	 */
	private List<InstallModuleInfo> children;

	public InstallModuleInfo(Module module) {
		this.id = module.getId();
		this.name = module.getName();
		this.version = module.getVersion();
		this.historyVersions = module.getHistoryVersions();
		this.description = module.getDescription();
		this.code = module.getCode();
		// Stores the enum constant's name, so the snapshot holds a plain string; a null module
		// state would throw NullPointerException here.
		this.state = module.getModuleState().name();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Version getVersion() {
		return version;
	}

	public List<Version> getHistoryVersions() {
		return historyVersions;
	}

	public String getDescription() {
		return description;
	}

	public String getCode() {
		return code;
	}

	public String getState() {
		return state;
	}

	public Date getInstallDate() {
		return installDate;
	}

	public void setInstallDate(Date installDate) {
		this.installDate = installDate;
	}

	public List<InstallModuleInfo> getChildren() {
		return children;
	}

	public void setChildren(List<InstallModuleInfo> children) {
		this.children = children;
	}
}
