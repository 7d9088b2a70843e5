/*
 * MyBatis mapper for audit log records. Insert and update take the entity, while the lookup by id
 * and the paged query return AuditLogBean instead. Delete binds its id array as "ids" and returns
 * an int. Paging settings travel inside the query object bound as "query".
 */
package org.solvera.core.module.auditlog.dao;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.solvera.core.dao.mybatis.annotation.MybatisRepository;
import org.solvera.core.module.auditlog.bean.AuditLogBean;
import org.solvera.core.module.auditlog.bean.AuditLogQuery;
import org.solvera.core.module.auditlog.entity.AuditLogEntity;

@MybatisRepository("org.solvera.core.module.auditlog.dao.IAuditLogDao")
public interface IAuditLogDao {
	
	/**
	 * 添加审计日志对象
	 * @param auditLog
	 */
	public void addAuditLog(AuditLogEntity auditLog);

	/**
	 * 修改审计日志对象
	 */
	public void updateAuditLog(AuditLogEntity auditLog);

	/**
	 * 删除审计日志对象
	 * @param entityIDs
	 * @return
	 */
	public int deleteAuditLog(@Param("ids") String[] entityIDs);
	
	
	/**
	 * 根据ID获取审计日志对象
	 * @param auditLogId
	 * @return
	 */
	public AuditLogBean findAuditLogById(@Param("id")String auditLogId);


	/**
	 * 根据条件分页查询审计日志对象，从query中获取分页信息
	 * @param query
	 * @return
	 */
	public List<AuditLogBean> findAuditLogListByPage(@Param("query")AuditLogQuery query);
}
