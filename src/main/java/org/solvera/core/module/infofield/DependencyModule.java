/*
 * Immutable, serializable pair of a required module's ID and the version recorded for it by the
 * module that depends on it.
 */
package org.solvera.core.module.infofield;

import java.io.Serializable;

/**
 * 依赖的模块：模块ID及其最低版本
 */
public class DependencyModule implements Serializable {

	private static final long serialVersionUID = 4410520391547395361L;

	private String id;
	private Version version;

	public DependencyModule(String id, Version version) {
		this.id = id;
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public Version getVersion() {
		return version;
	}
}
