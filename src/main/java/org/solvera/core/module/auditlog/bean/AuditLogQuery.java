/*
 * Holds the filter criteria for searching audit log records in a Query typed to AuditLogBean, so
 * one object also carries the sort settings and the result list. The controller reads the raw
 * time-range text, fills the start and end Date fields from it, and then passes the whole object
 * to the service.
 */
package org.solvera.core.module.auditlog.bean;

import java.util.Date;

import org.solvera.core.service.Query;

public class AuditLogQuery extends Query<AuditLogBean>{
	private String auditLogId;
	private String queryModuleName;
	private String queryOperateName;
	private String queryOperateUserName;
	private String queryOperateIp;
	/**
	 * Raw text of the form "start,end", where each part is a yyyy-MM-dd day; the controller splits
	 * it on the comma to set the two Date fields below.
	 */
	private String queryOperateTimeRange;
	/**
	 * The controller fills this from the range text when that text is non-empty: start is 00:00:00
	 * of the first day and end is 23:59:59 of the second.
	 */
	private Date queryOperateTimeStart;
	private Date queryOperateTimeEnd;
	private Integer queryOperateState;
	
	
	public String getAuditLogId() {
		return auditLogId;
	}
	public void setAuditLogId(String auditLogId) {
		this.auditLogId = auditLogId;
	}
	public String getQueryModuleName() {
		return queryModuleName;
	}
	public void setQueryModuleName(String queryModuleName) {
		this.queryModuleName = queryModuleName;
	}
	public String getQueryOperateName() {
		return queryOperateName;
	}
	public void setQueryOperateName(String queryOperateName) {
		this.queryOperateName = queryOperateName;
	}
	public String getQueryOperateUserName() {
		return queryOperateUserName;
	}
	public void setQueryOperateUserName(String queryOperateUserName) {
		this.queryOperateUserName = queryOperateUserName;
	}
	public String getQueryOperateIp() {
		return queryOperateIp;
	}
	public void setQueryOperateIp(String queryOperateIp) {
		this.queryOperateIp = queryOperateIp;
	}
	public Date getQueryOperateTimeStart() {
		return queryOperateTimeStart;
	}
	public void setQueryOperateTimeStart(Date queryOperateTimeStart) {
		this.queryOperateTimeStart = queryOperateTimeStart;
	}
	public Date getQueryOperateTimeEnd() {
		return queryOperateTimeEnd;
	}
	public void setQueryOperateTimeEnd(Date queryOperateTimeEnd) {
		this.queryOperateTimeEnd = queryOperateTimeEnd;
	}
	public String getQueryOperateTimeRange() {
		return queryOperateTimeRange;
	}
	public void setQueryOperateTimeRange(String queryOperateTimeRange) {
		this.queryOperateTimeRange = queryOperateTimeRange;
	}
	public Integer getQueryOperateState() {
		return queryOperateState;
	}
	public void setQueryOperateState(Integer queryOperateState) {
		this.queryOperateState = queryOperateState;
	}
}
