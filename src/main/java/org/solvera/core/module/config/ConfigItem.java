/*
 * Holds one configuration parameter as a code, its value in string form, the Java type the value
 * represents, and an optional group code.
 */
package org.solvera.core.module.config;

import java.io.Serializable;

/**
 * 参数配置项
 */
public class ConfigItem implements Serializable {

	private static final long serialVersionUID = -3172937510425409221L;

	private String code;
	private String value;
	/** 值类型：String、Integer、Date、Long、Double */
	private Class<?> type;
	private String groupCode;

	public ConfigItem(String code, String value, Class<?> type) {
		this.code = code;
		this.value = value;
		// groupCode is not set here and stays null until setGroupCode; code and type cannot change
		// after construction.
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Class<?> getType() {
		return type;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
}
