/*
 * Extends Spring's FreeMarker view so that every template gets a fixed set of helper directives
 * and path strings, and so that listeners are told of each render before it is written.
 * buildTemplateModel starts from the parent's model and adds models for the web token, sorting,
 * paging, paths, i18n and exceptions, plus context-path strings taken from request attributes. Two
 * request attributes, the model path and the exception, are read and then removed, so each serves
 * one render only. doRender sends the model, request and response to the FreemarkerRenderSubject
 * listeners, then hands off to the parent, whose rendering builds the template model.
 */
package org.solvera.core.web.freemarker;

import freemarker.template.SimpleHash;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.solvera.core.web.freemarker.model.ExceptionTemplateModel;
import org.solvera.core.web.freemarker.model.I18nTemplateModel;
import org.solvera.core.web.freemarker.model.PagingBarTemplateModel;
import org.solvera.core.web.freemarker.model.PathTemplateModel;
import org.solvera.core.web.freemarker.model.SortTemplateModel;
import org.solvera.core.web.freemarker.model.WebTokenTemplateModel;
import org.solvera.core.web.interceptor.handler.impl.LocaleChangeHandler;
import org.solvera.utils.SpringBeanUtils;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.servlet.view.freemarker.FreeMarkerView;

/**
 * Freemarker视图 描述 该视图会注入一组参数到模板中，很大程度上方便模板编写者，以达到简单编写逻辑代码的目的。
 * 注入的参数如下： {@link org.solvera.core.web.freemarker.model.WebTokenTemplateModel}
 * {@link org.solvera.core.web.freemarker.model.SortTemplateModel}
 * {@link org.solvera.core.web.freemarker.model.PagingBarTemplateModel}
 * 
 *
 * @see SolveRaFreeMarkerView#buildTemplateModel(Map, HttpServletRequest,
 *      HttpServletResponse)
 */
public class SolveRaFreeMarkerView extends FreeMarkerView{

    @Override
    protected SimpleHash buildTemplateModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) {
        SimpleHash templateModel = super.buildTemplateModel(model, request, response);
        //注入参数"webToken"
        templateModel.put("webToken", new WebTokenTemplateModel(request));
        //注入参数"sort"
        templateModel.put("sort", new SortTemplateModel());
        //注入参数"page"
        templateModel.put("page", new PagingBarTemplateModel());
        PathTemplateModel pathTemplateModel = new PathTemplateModel(request);
        // Only the first array element is used. A null or empty array leaves the path model
        // without a model path and skips all the path strings below.
        String[] modelPath = (String[]) request.getAttribute("$SOLVERA_MODEL_PATH$");
        if (modelPath != null && modelPath.length > 0) {
            pathTemplateModel.setModelPath(modelPath[0]);
        }
        templateModel.put("path", pathTemplateModel);
        HttpSession session = request.getSession();
        Object locale = session.getAttribute(LocaleChangeHandler.LOCALE_SESSION_KEY);
        if (locale == null)
            locale = RequestContextUtils.getLocale(request);
        //注入参数"i18n"
        templateModel.put("i18n", new I18nTemplateModel());
        //注入参数"${localContextPath}"
        templateModel.put("localContextPath", request.getContextPath());
        // Example: request context "/app" and model path "/user/list" give localModelFullPath
        // "/app/user/list". If "SolveRa-Remote-ContextName" is "/remote", then contextPath and
        // modelFullPath use "/remote" instead, while localContextPath and localModelFullPath keep
        // the request's own context.
        if (modelPath != null && modelPath.length > 0) {
        	//注入参数"${modelBasePath}"
            templateModel.put("modelBasePath", modelPath[0]);
            String contextPath = request.getContextPath();
          //注入参数"${localModelFullPath}"
            templateModel.put("localModelFullPath",contextPath+modelPath[0]);
            Object remoteContextName = request.getAttribute("SolveRa-Remote-ContextName");
            if(remoteContextName!=null){
            	contextPath = remoteContextName.toString();
            }
          //注入参数"${contextPath}"
            templateModel.put("contextPath", contextPath);
            // Joining "/" with a model path that starts with "/" would give a double slash, so the
            // model path stands alone here.
            if(contextPath.equals("/")){
            	//注入参数"${modelFullPath}"
                templateModel.put("modelFullPath", modelPath[0]);
            }else{
            	//注入参数"${modelFullPath}"
                templateModel.put("modelFullPath", contextPath + modelPath[0]);
            }
            // Removing the attribute keeps a later render in the same request from picking up this
            // model path.
            request.removeAttribute("$SOLVERA_MODEL_PATH$");
        }
        // The exception model is added even when the attribute is null; its directive then outputs
        // nothing. Clearing the attribute means the exception is reported once.
        Throwable exception = (Throwable) request.getAttribute("$SOLVERA_EXCEPTION$");
        templateModel.put("exception", new ExceptionTemplateModel(exception));
        request.removeAttribute("$SOLVERA_EXCEPTION$");
        return templateModel;
    }

    /**
     * 处理前，封装参数并通知观察者
     */
    @Override
    protected void doRender(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Listeners receive this map keyed "model", "request" and "response". The model map is the
        // same object that is passed on to super.doRender, so changes listeners make to it reach
        // the template.
        Map paras = new HashMap<>();
        paras.put("model", model);
        paras.put("request", request);
        paras.put("response", response);
        // The subject bean is looked up through SpringBeanUtils on every render. The notice goes
        // out before the parent writes any output.
        FreemarkerRenderSubject fmrs = SpringBeanUtils.getBean(FreemarkerRenderSubject.class);
        fmrs.notifyListeners(paras);
        super.doRender(model, request, response);
    }
}
