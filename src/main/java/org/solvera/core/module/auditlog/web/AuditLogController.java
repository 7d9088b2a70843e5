/*
 * Spring MVC controller under /workbench/auditlog that turns HTTP requests into calls on the audit
 * log service. The list search expands a day-range string into start and end timestamps and fixes
 * the sort before querying. Add, delete and find-by-id wrap their results in a JsonObject that is
 * put on the model, while update calls the service and adds nothing. Every handler returns an
 * empty view name, and any exception from the service propagates to the caller.
 */
package org.solvera.core.module.auditlog.web;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.core.module.auditlog.bean.AuditLogBean;
import org.solvera.core.module.auditlog.bean.AuditLogQuery;
import org.solvera.core.module.auditlog.service.IAuditLogService;
import org.solvera.core.web.annotation.ModelQuery;
import org.solvera.core.web.json.JsonObject;
import org.solvera.utils.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping("/workbench/auditlog")
@Controller("org.solvera.core.module.auditlog.web.AuditLogController")
public class AuditLogController {

	Log logger = LogFactory.getLog(this.getClass());

	@Autowired()
	@Qualifier("org.solvera.core.module.auditlog.service.impl.AuditLogServiceImpl")
	private IAuditLogService auditLogService;

	/**
	 * Registers a Date editor on this controller's binder: request text must match yyyy-MM-dd
	 * HH:mm:ss, and because allowEmpty is true an empty value binds as null instead of failing.
	 */
	@InitBinder
	public void initBinder(HttpServletRequest request,
			ServletRequestDataBinder binder) throws Exception {
		// Date 类型转换
		binder.registerCustomEditor(Date.class, new CustomDateEditor(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), true));
	}

	/**
	 * 查询审计日志数据
	 * 
	 * @param query
	 * @param request
	 * @param model
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/findAuditLogList")
	public String findList(@ModelQuery("query") AuditLogQuery query,
			HttpServletRequest request, Model model) throws Exception {
		try {
			// Only a non-null, non-empty range is parsed; otherwise any start and end values
			// already on the query are kept. The range must contain a comma, because a value
			// without one makes dates[1] throw ArrayIndexOutOfBoundsException.
			if(query.getQueryOperateTimeRange()!=null && !"".equals(query.getQueryOperateTimeRange())){
				String[] dates = query.getQueryOperateTimeRange().split(",");
				// Appending the times widens each bound to a whole day: the range "D1,D2" becomes
				// D1 00:00:00 through D2 23:59:59, so records made on D2 are included.
				query.setQueryOperateTimeStart(DateUtils.parseDate(dates[0]+" 00:00:00","yyyy-MM-dd HH:mm:ss"));
				query.setQueryOperateTimeEnd(DateUtils.parseDate(dates[1]+" 23:59:59","yyyy-MM-dd HH:mm:ss"));
			}
			// Sorting is forced to newest first, replacing any sort the client sent.
			query.setSortBy("operateTime");
			query.setSortOrder("desc");
			List<AuditLogBean> resultList = auditLogService.findAuditLogList(query);
			// Results are stored on the query object itself, not added to the model directly.
			query.setResultList(resultList);
		} catch (Exception e) {
			throw e;
		}
		return "";
	}

	/**
	 * 前往审计日志添加页面
	 * 
	 * @param model
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/preAdd")
	public String preAdd(Model model, HttpServletRequest request)
			throws Exception {
		AuditLogBean auditLog = new AuditLogBean();
		model.addAttribute("auditLog", auditLog);
		return "";
	}

	/**
	 * 添加审计日志
	 * 
	 * @param auditLog
	 * @param model
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/addAuditLog", method = RequestMethod.POST)
	public String addInfo(@RequestBody AuditLogBean auditLog, Model model,
			HttpServletRequest request) throws Exception {
		JsonObject jsonResult = new JsonObject();
		try {
			AuditLogBean result = auditLogService.addAuditLog(auditLog);
			jsonResult.setData(result);
		} catch (Exception e) {
			throw e;
		}
		// Added without a name, so Spring derives the attribute name jsonObject from the class;
		// the delete and find handlers add their results the same way.
		model.addAttribute(jsonResult);
		return "";
	}

	/**
	 * 修改审计日志
	 * 
	 * @param auditLog
	 * @param model
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/updateAuditLog", method = RequestMethod.POST)
	public String updateInfo(@RequestBody AuditLogBean auditLog, Model model,
			HttpServletRequest request) throws Exception {
		try {
			auditLogService.updateAuditLog(auditLog);
		} catch (Exception e) {
			throw e;
		}
		return "";
	}

	/**
	 * 批量删除审计日志对象
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/deleteAuditLogByIds")
	public String deleteAuditLogByIds(HttpServletRequest request, Model model)
			throws Exception {
		JsonObject jsonResult = new JsonObject();
		try {
			String[] ids = request.getParameterValues("ids");
			// With no ids parameter the service is not called, and the JsonObject still goes on
			// the model with no data set.
			if (ids != null && ids.length > 0) {
				int operateNum = auditLogService.deleteAuditLog(ids);
				jsonResult.setData(operateNum);
			}
		} catch (Exception e) {
			throw e;
		}
		model.addAttribute(jsonResult);
		return "";
	}

	/**
	 * 根据ID查询审计日志
	 * 
	 * @param model
	 * @param id
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/findAuditLog")
	public String findAuditLog(Model model, String id,
			HttpServletRequest request) throws Exception {
		JsonObject jsonResult = new JsonObject();
		try {
			// id is bound from the request parameter of the same name and is passed to the service
			// even when that parameter is absent.
			AuditLogBean auditLog = auditLogService.findAuditLogById(id);
			jsonResult.setData(auditLog);
		} catch (Exception e) {
			throw e;
		}
		model.addAttribute(jsonResult);
		return "";
	}
}
