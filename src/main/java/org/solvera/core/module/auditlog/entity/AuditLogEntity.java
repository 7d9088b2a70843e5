/*
 * Mutable serializable bean for one audited operation: which module and operation, who performed
 * it from which IP and URL, when, what content was involved, and an integer outcome state. It has
 * only the default constructor, so every field starts null, or 0 for operateState, until its
 * setter is called.
 */
package org.solvera.core.module.auditlog.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 审计日志实体
 */
public class AuditLogEntity implements Serializable {

	/**
	 * A fixed value keeps serialized entities readable across compatible changes to this class.
	 */
	private static final long serialVersionUID = 2960452436451376542L;

	private String auditLogId;
	private String moduleName;
	private String operateName;
	private String operateType;
	private Date operateTime;
	private String operateUserId;
	private String operateUserName;
	private String operateIp;
	private String operateUrl;
	private String operateContent;
	/**
	 * A primitive int, so an unset state reads as 0 rather than null.
	 */
	private int operateState;

	public String getAuditLogId() {
		return auditLogId;
	}

	public void setAuditLogId(String auditLogId) {
		this.auditLogId = auditLogId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getOperateName() {
		return operateName;
	}

	public void setOperateName(String operateName) {
		this.operateName = operateName;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		// Keeps the given Date reference, so later changes to that Date object also change this
		// entity.
		this.operateTime = operateTime;
	}

	public String getOperateUserId() {
		return operateUserId;
	}

	public void setOperateUserId(String operateUserId) {
		this.operateUserId = operateUserId;
	}

	public String getOperateUserName() {
		return operateUserName;
	}

	public void setOperateUserName(String operateUserName) {
		this.operateUserName = operateUserName;
	}

	public String getOperateIp() {
		return operateIp;
	}

	public void setOperateIp(String operateIp) {
		this.operateIp = operateIp;
	}

	public String getOperateUrl() {
		return operateUrl;
	}

	public void setOperateUrl(String operateUrl) {
		this.operateUrl = operateUrl;
	}

	public String getOperateContent() {
		return operateContent;
	}

	public void setOperateContent(String operateContent) {
		this.operateContent = operateContent;
	}

	public int getOperateState() {
		return operateState;
	}

	public void setOperateState(int operateState) {
		this.operateState = operateState;
	}
}
