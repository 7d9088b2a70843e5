/*
 * Mutable description of a protected module resource: its name and code, whether it shows in the
 * frame, its path within the frame, its request path and the operations it offers. All fields
 * start null or false and are filled through setters.
 */
package org.solvera.core.module.protectedoperate;

/**
 * 受保护的模块资源（标注了ModuleResource的Controller）
 */
public class ProtectedResource {
	/**
	 * 资源名称
	 */
	private String name;
	/**
	 * 资源编号
	 */
	private String code;
	/**
	 * 框架是否可视
	 */
	private boolean visible;
	/**
	 * 框架路径
	 */
	private String[] modulePath;
	/**
	 * 资源路径
	 */
	private String resourcePath;
	/**
	 * 资源的操作
	 */
	private ProtectedOperate[] operations;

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
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public String[] getModulePath() {
		return modulePath;
	}
	public void setModulePath(String[] modulePath) {
		// Keeps the caller's array rather than a copy, so later edits to that array show through
		// here.
		this.modulePath = modulePath;
	}
	public String getResourcePath() {
		return resourcePath;
	}
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
	public ProtectedOperate[] getOperations() {
		return operations;
	}
	public void setOperations(ProtectedOperate[] operations) {
		this.operations = operations;
	}
}
