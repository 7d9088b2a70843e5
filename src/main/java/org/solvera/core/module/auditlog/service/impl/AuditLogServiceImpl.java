/*
 * Service layer for audit logs that converts between AuditLogBean and AuditLogEntity and hands
 * each operation to the injected IAuditLogDao. Writes reach the DAO as entities built by toEntity.
 * The find methods pass the query or id straight through and return whatever the DAO returns.
 */
package org.solvera.core.module.auditlog.service.impl;

import java.util.List;

import org.solvera.core.module.auditlog.bean.AuditLogBean;
import org.solvera.core.module.auditlog.bean.AuditLogQuery;
import org.solvera.core.module.auditlog.dao.IAuditLogDao;
import org.solvera.core.module.auditlog.entity.AuditLogEntity;
import org.solvera.core.module.auditlog.service.IAuditLogService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("org.solvera.core.module.auditlog.service.impl.AuditLogServiceImpl")
public class AuditLogServiceImpl implements IAuditLogService {

	/**
	 * Injected by qualifier name, which must match the name the DAO bean is registered under.
	 */
	@Autowired()
	@Qualifier("org.solvera.core.module.auditlog.dao.IAuditLogDao")
	private IAuditLogDao auditLogDao;

	/**
	 * 添加审计日志对象
	 * 
	 * @param auditLog
	 * @return
	 */
	@Override
	public AuditLogBean addAuditLog(AuditLogBean auditLog) {
		// The same entity object is passed to the DAO and then wrapped, so the returned bean
		// reflects that entity's state after addAuditLog returns.
		AuditLogEntity auditLogEntity = auditLog.toEntity();
		auditLogDao.addAuditLog(auditLogEntity);
		return new AuditLogBean(auditLogEntity);
	}

	/**
	 * 更新审计日志对象
	 * 
	 * @param auditLog
	 */
	@Override
	public void updateAuditLog(AuditLogBean auditLog) {
		auditLogDao.updateAuditLog(auditLog.toEntity());
	}

	/**
	 * 批量删除审计日志对象
	 * 
	 * @param entityIDs
	 * @return
	 */
	@Override
	public int deleteAuditLog(String[] entityIDs) {
		// Returns the DAO's count unchanged; the controller calls this only with a non-empty id
		// array.
		return auditLogDao.deleteAuditLog(entityIDs);
	}

	/**
	 * 查询审计日志结果集
	 * 
	 * @param query
	 */
	@Override
	public List<AuditLogBean> findAuditLogList(AuditLogQuery query) {
		return auditLogDao.findAuditLogListByPage(query);
	}

	/**
	 * 根据审计日志id查询审计日志对象
	 * 
	 * @param entityID
	 */
	@Override
	public AuditLogBean findAuditLogById(String entityID) {
		return auditLogDao.findAuditLogById(entityID);
	}
}
