package org.solvera.core.module.auditlog.service;

import java.util.List;

import org.solvera.core.module.auditlog.bean.AuditLogBean;
import org.solvera.core.module.auditlog.bean.AuditLogQuery;

public interface IAuditLogService {
	/**
	 * 添加审计日志对象
	 * @return
	 */
	 AuditLogBean addAuditLog(AuditLogBean auditLog);

	/**
	 * 修改审计日志对象
	 */
	 void updateAuditLog(AuditLogBean auditLog);

	/**
	 * 删除审计日志对象
	 * @param entityIDs
	 * @return
	 */
	 int deleteAuditLog(String[] entityIDs);
	
	
	/**
	 * 根据ID获取审计日志对象
	 * @param auditLogId
	 * @return
	 */
	 AuditLogBean findAuditLogById(String auditLogId);

	/**
	 * 根据条件分页查询审计日志对象，从query中获取分页信息
	 * @param query
	 * @return
	 */
	 List<AuditLogBean> findAuditLogList(AuditLogQuery query);
	
}
