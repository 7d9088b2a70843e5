/*
 * Mutable bean describing one operation of a protected resource: its name, code, category, path
 * and whether permission is required; ProtectedResourceContext finds an operation by matching its
 * code.
 */
package org.solvera.core.module.protectedoperate;

import org.solvera.core.web.OperatingType;

public class ProtectedOperate {
	/**
	 * 操作名称
	 */
	private String name;
	/**
	 * 操作编号
	 */
	private String code;
	/**
	 * 操作类别
	 */
	private OperatingType type;
	/**
	 * 是否需要权限，当操作为公开操作的时候，不需要设置权限
	 */
	private boolean needAuth;
	/**
	 * 操作路径
	 */
	private String operationPath;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public OperatingType getType() {
		return type;
	}
	public void setType(OperatingType type) {
		this.type = type;
	}
	public boolean isNeedAuth() {
		return needAuth;
	}
	/**
	 * The field defaults to false, so an operation never given this call reports false from
	 * isNeedAuth.
	 */
	public void setNeedAuth(boolean needAuth) {
		this.needAuth = needAuth;
	}
	public String getOperationPath() {
		return operationPath;
	}
	public void setOperationPath(String operationPath) {
		this.operationPath = operationPath;
	}
	
}
