/*
 * Serializable, immutable name and email of a module developer, set only through the constructor.
 */
package org.solvera.core.module.infofield;

import java.io.Serializable;

/**
 * 模块的开发者信息
 */
public class Developer implements Serializable {

	private static final long serialVersionUID = -6023187236358861945L;

	private String name;
	private String email;

	public Developer(String name, String email) {
		this.name = name;
		this.email = email;
	}
}
