/*
 * Wraps one AuditLogEntity and exposes its fields through delegating getters and setters, so every
 * write lands on the entity that toEntity returns. The two request constructors fill in the client
 * address, the full request URL, a serialized parameter string and the current time. They take the
 * operation type from a ModuleOperating annotation or from a given string. Module, operation name,
 * user and outcome state are left for callers to set.
 */
package org.solvera.core.module.auditlog.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.module.auditlog.entity.AuditLogEntity;
import org.solvera.core.web.annotation.ModuleOperating;
import org.solvera.core.web.interceptor.handler.impl.WebTokenHandler;
import org.solvera.utils.HttpServletRequestUtils;
import org.springframework.util.StringUtils;

public class AuditLogBean {

	/**
	 * Outcome state values; neither request constructor sets the state, so callers record success
	 * or failure afterwards through setOperateState.
	 */
	public static final int OPERATE_STATE_SUCCESS = 1;
	public static final int OPERATE_STATE_FAILED = 2;
	public static final String AUDITLOG_KEY = "$auditLog_request_key_";
	
	/**
	 * Backing entity for every accessor; a null passed to the wrapping constructor makes each
	 * getter and setter throw NullPointerException.
	 */
	private AuditLogEntity auditLogEntity;

	public int getOperateState() {
		return auditLogEntity.getOperateState();
	}

	public void setOperateState(int operateState) {
		this.auditLogEntity.setOperateState(operateState);
	}

	/**
	 * Returns the wrapped instance itself, so later setter calls on this bean still change the
	 * returned entity.
	 */
	public AuditLogEntity toEntity(){
		return auditLogEntity;
	}
	
	public AuditLogBean() {
		this.auditLogEntity = new AuditLogEntity();
	}
	
	public AuditLogBean(AuditLogEntity auditLogEntity){
		this.auditLogEntity = auditLogEntity;
	}
	
	public AuditLogBean(HttpServletRequest request, ModuleOperating moduleOperating) {
		this.auditLogEntity = new AuditLogEntity();
		String remoteAddr = HttpServletRequestUtils.getRemoteAddr(request);
		String url = request.getRequestURL().toString();
		// The parameters are copied into a HashMap because the servlet parameter map is immutable
		// and the token key must be removed from it.
		Map<String, String[]> parameterMap = new HashMap<String, String[]>(request.getParameterMap());
		// the web token is not recorded in the audit log
		parameterMap.remove(WebTokenHandler.WEB_TOKEN_KEY);
		String paramsString = parameterSerializable(parameterMap);
		setOperateType(moduleOperating.type().toString());
		setOperateIp(remoteAddr);
		// The timestamp marks when the record is built from the request, not when the operation
		// finishes.
		setOperateTime(new Date());
		setOperateUrl(url);
		setOperateContent(paramsString);
	}

	/**
	 * Builds a sorted, comma-separated list of name=value pairs, one per non-blank value, so a
	 * parameter with several values appears several times; an empty map gives an empty string.
	 */
	public String parameterSerializable(Map parameterMap) {
		List<String> paramList = new ArrayList<String>();
		Set<String> keySet = parameterMap.keySet();
		for (String name : keySet) {
			String[] values = (String[]) parameterMap.get(name);
			for (String v : values) {
				// Values that are empty after trimming are dropped, but kept values are stored
				// untrimmed.
				if (!"".equals(v.trim())) {
					// Long values are cut to their first 50 characters plus "...", so a
					// 60-character value is stored as 53 characters.
					v = v.length() > 50 ? v.substring(0, 50) + "..." : v;
					paramList.add(name + "=" + v);
				}
			}
		}
		// Sorting makes the output independent of map order; for example {b=[x], a=["  ", y]}
		// yields "a=y,b=x".
		Collections.sort(paramList);
		return StringUtils.collectionToCommaDelimitedString(paramList);
	}
	
	/**
	 * Works like the annotation-based constructor, except that the operation type is the given
	 * string as it stands.
	 */
	public AuditLogBean(HttpServletRequest request, String operateType) {
		this.auditLogEntity = new AuditLogEntity();
		String remoteAddr = HttpServletRequestUtils.getRemoteAddr(request);
		String url = request.getRequestURL().toString();
		Map<String, String[]> parameterMap = new HashMap<String, String[]>(request.getParameterMap());
		// the web token is not recorded in the audit log
		parameterMap.remove(WebTokenHandler.WEB_TOKEN_KEY);
		String paramsString = parameterSerializable(parameterMap);
		setOperateType(operateType);
		setOperateIp(remoteAddr);
		setOperateTime(new Date());
		setOperateUrl(url);
		setOperateContent(paramsString);
	}

	public String getAuditLogId() {
		return auditLogEntity.getAuditLogId();
	}

	public void setAuditLogId(String auditLogId) {
		this.auditLogEntity.setAuditLogId(auditLogId);
	}

	public String getModuleName() {
		return auditLogEntity.getModuleName();
	}

	public void setModuleName(String moduleName) {
		this.auditLogEntity.setModuleName(moduleName);
	}

	public String getOperateName() {
		return auditLogEntity.getOperateName();
	}

	public void setOperateName(String operateName) {
		this.auditLogEntity.setOperateName(operateName);
	}

	public String getOperateType() {
		return auditLogEntity.getOperateType();
	}

	public void setOperateType(String operateType) {
		this.auditLogEntity.setOperateType(operateType);
	}

	public Date getOperateTime() {
		return auditLogEntity.getOperateTime();
	}

	public void setOperateTime(Date operateTime) {
		this.auditLogEntity.setOperateTime(operateTime);
	}

	public String getOperateUserId() {
		return auditLogEntity.getOperateUserId();
	}

	public void setOperateUserId(String operateUserId) {
		this.auditLogEntity.setOperateUserId(operateUserId);
	}

	public String getOperateUserName() {
		return auditLogEntity.getOperateUserName();
	}

	public void setOperateUserName(String operateUserName) {
		this.auditLogEntity.setOperateUserName(operateUserName);
	}

	public String getOperateIp() {
		return auditLogEntity.getOperateIp();
	}

	public void setOperateIp(String operateIp) {
		this.auditLogEntity.setOperateIp(operateIp);
	}

	public String getOperateUrl() {
		return auditLogEntity.getOperateUrl();
	}

	public void setOperateUrl(String operateUrl) {
		this.auditLogEntity.setOperateUrl(operateUrl);
	}

	public String getOperateContent() {
		return auditLogEntity.getOperateContent();
	}

	public void setOperateContent(String operateContent) {
		this.auditLogEntity.setOperateContent(operateContent);
	}

}
