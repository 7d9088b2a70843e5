/*
 * Records an audit entry for controller methods whose class carries ModuleResource and whose
 * method carries ModuleOperating with a code that SolveRaContext marks as audited. preHandle saves
 * the entry before the handler runs, marked as failed, and stores it as a request attribute.
 * postHandle reads that same attribute back, marks it successful and updates it, so a request
 * whose postHandle never runs stays recorded as failed. Neither method ever returns false, so
 * auditing never stops a request.
 */
package org.solvera.core.web.interceptor.handler.impl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solvera.api.IUser;
import org.solvera.core.module.auditlog.bean.AuditLogBean;
import org.solvera.core.module.auditlog.service.IAuditLogService;
import org.solvera.core.web.SolveRaContext;
import org.solvera.core.web.UserHolder;
import org.solvera.core.web.annotation.ModuleOperating;
import org.solvera.core.web.annotation.ModuleResource;
import org.solvera.core.web.interceptor.handler.IRequestHandler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * 自动记录审计信息。请求进入时记录，处理完成后更新状态
 */

public class AuditRecordHandler implements IRequestHandler {

    /**
     * Audit store used for the insert in preHandle and the update in postHandle; the qualifier
     * picks the bean registered under that implementation class name.
     */
    @Autowired
    @Qualifier("org.solvera.core.module.auditlog.service.impl.AuditLogServiceImpl")
    private IAuditLogService auditLogService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Only Spring controller methods are audited; every other handler type passes straight
        // through.
        if (handler instanceof HandlerMethod) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;

            Class<? extends Object> beanClass = handlerMethod.getBean().getClass();
            ModuleResource moduleResource = beanClass.getAnnotation(ModuleResource.class);
            ModuleOperating moduleOperating = handlerMethod.getMethodAnnotation(ModuleOperating.class);

            // Both annotations are required: the class annotation names the module, and the method
            // annotation names the operation and carries its audit code.
            if (moduleResource != null && moduleOperating != null) {
                if (SolveRaContext.isOperatingAuditResource(moduleOperating.code())) {
                    String resourceName = moduleResource.name();
                    // An empty name falls back to a code name. For example, a class UserController
                    // whose annotation name is "" gives "UserController", which is then passed to
                    // the message lookup below.
                    if ("".equals(resourceName))
                        resourceName = beanClass.getSimpleName();

                    String operatingName = moduleOperating.name();
                    if ("".equals(operatingName))
                        operatingName = handlerMethod.getMethod().getName();
                    //创建审计实体bean，请求进来就记录请求
                    AuditLogBean auditLog = new AuditLogBean(request, moduleOperating);
                    auditLog.setModuleName(LocaleChangeHandler.MessagesHolder.getMessageByPrefix(resourceName));
                    auditLog.setOperateName(LocaleChangeHandler.MessagesHolder.getMessageByPrefix(operatingName));

                    //设置操作用户
                    IUser currentUser = UserHolder.getUser();
                    if (currentUser != null) {
                        auditLog.setOperateUserId(currentUser.getEntityID());
                        auditLog.setOperateUserName(currentUser.getName());
                    }
                    // The entry is saved as failed first, and only postHandle upgrades it to
                    // success.
                    auditLog.setOperateState(AuditLogBean.OPERATE_STATE_FAILED);
                    //保存
                    auditLogService.addAuditLog(auditLog);
                    //请求属性本就属于这次请求，键不带会话id（处理中会话可能失效或更换）
                    request.setAttribute(AuditLogBean.AUDITLOG_KEY, auditLog);
                }
            }
        }
        return true;
    }

    @Override
    public boolean postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
        if (handler instanceof HandlerMethod) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            Class<? extends Object> beanClass = handlerMethod.getBean().getClass();
            ModuleResource moduleResource = beanClass.getAnnotation(ModuleResource.class);
            ModuleOperating moduleOperating = handlerMethod.getMethodAnnotation(ModuleOperating.class);
            // These checks repeat preHandle's, so the attribute is read only for requests that
            // preHandle would have recorded.
            if (moduleResource != null && moduleOperating != null) {
                if (SolveRaContext.isOperatingAuditResource(moduleOperating.code())) {
                    AuditLogBean auditLog = (AuditLogBean) request.getAttribute(AuditLogBean.AUDITLOG_KEY);
                    auditLog.setOperateState(AuditLogBean.OPERATE_STATE_SUCCESS);
                    auditLogService.updateAuditLog(auditLog);
                }
            }
        }
        return true;
    }

}
