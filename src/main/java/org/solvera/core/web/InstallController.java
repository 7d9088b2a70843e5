/*
 * Runs a multi-step install wizard: each request names the current page by its code plus an
 * action, the controller finds that step by walking the chain from the welcome step, merges the
 * submitted values into one InstallParameter kept in the HTTP session, and forwards to the JSP of
 * the step to show. When "next" is sent from a step with no following step, doInstall runs the
 * versioned SQL script, marks SolveRaContext as installed, initialises modules and writes the
 * install record through the file-based manager. Once installed, every request goes to the
 * installed page.
 */
package org.solvera.core.web;

import java.io.InputStream;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.solvera.core.dao.SupportedDatabase;
import org.solvera.core.install.InstallInfo;
import org.solvera.core.install.InstallInfoManager;
import org.solvera.core.install.InstallParameter;
import org.solvera.core.install.impl.FileInstallInfoManager;
import org.solvera.core.install.step.StepInfo;
import org.solvera.core.install.step.impl.WelcomeStepInfo;
import org.solvera.core.module.ModuleContext;
import org.solvera.core.module.install.InstallSignGenerator;
import org.solvera.core.module.install.SqlRunner;
import org.solvera.core.module.install.impl.UuidInstallSignGenerator;
import org.solvera.core.web.validator.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/install/")
public class InstallController {
	private final String INSTALL_INFO_PARAMS_NAME = "INSTALL_INFO_PARAMS_NAME";
	/**
	 * Page codes are appended with ".jsp", so "installResult" becomes
	 * "forward:/WEB-INF/install/installResult.jsp".
	 */
	private final String INSTALL_PAGE_PATH = "forward:/WEB-INF/install/";
	private ResourceBundle resourceBundle = ResourceBundle.getBundle("config");
	/**
	 * Head of the step chain; getCurrentStep searches from here and the fallback branches show its
	 * page.
	 */
	private WelcomeStepInfo stepInfo = new WelcomeStepInfo();
	InstallInfoManager fileInstallInfoManager = new FileInstallInfoManager();
	/**
	 * Optional bean; when none is injected, doInstall creates a UUID generator and keeps it in
	 * this field.
	 */
	@Autowired(required = false)
	private InstallSignGenerator installSignGenerator;
	private String infoKeyName = "info";
	
	@RequestMapping("installWizard")
	public String install(Model info, @RequestParam(value = "code", required = false) String code,
			@RequestParam(value = "actionType", required = false) String actionType, @ModelAttribute @Valid InstallParameter installParams,
			HttpServletRequest request, HttpServletResponse response) {
		if (SolveRaContext.isInstalled())
			return INSTALL_PAGE_PATH + "installed.jsp";
		// Null when code is absent or matches no step, which sends the request to the first page.
		StepInfo currentStep = getCurrentStep(code);
		if (currentStep != null && actionType != null) {
			HttpSession session = request.getSession();
			// Created on the first submitted step; later steps add their values to the same
			// object.
			if (session.getAttribute(INSTALL_INFO_PARAMS_NAME) == null) {
				session.setAttribute(INSTALL_INFO_PARAMS_NAME, new InstallParameter());
			}
			InstallParameter parameter = (InstallParameter) session.getAttribute(INSTALL_INFO_PARAMS_NAME);
			//保存当前步骤提交的参数
			currentStep.saveParameters(parameter, request);
			// Stored back and also exposed to the forwarded JSP under "info" so the page can show
			// values entered so far.
			session.setAttribute(INSTALL_INFO_PARAMS_NAME, parameter);
			info.addAttribute(infoKeyName, parameter);
			// Going back from the confirmation page (when it has a previous step) shows step 1;
			// from any other step it shows the welcome page.
			if (actionType.equals("previous")) {
				StepInfo previousStepInfo = currentStep.previousStepInfo();
				if (previousStepInfo != null&&"installConfirm".equals(code)) {
					return INSTALL_PAGE_PATH + "installStep_1.jsp";
				}
				return INSTALL_PAGE_PATH + stepInfo.pageCode() + ".jsp";
			} else if (actionType.equals("next")) {
				StepInfo nextStepInfo = currentStep.nextStepInfo();
				if (nextStepInfo != null) {
					return INSTALL_PAGE_PATH + nextStepInfo.pageCode() + ".jsp";
				} else {
					try {
						doInstall(parameter);
						return INSTALL_PAGE_PATH + "installResult.jsp";
					} catch (Exception e) {
						throw new RuntimeException("安装失败！请查看日志检查错误原因", e);
					}
				}
			} else {
				// Any other action value redisplays the current step.
				return INSTALL_PAGE_PATH + currentStep.pageCode() + ".jsp";
			}
		} else {
			return INSTALL_PAGE_PATH + stepInfo.pageCode() + ".jsp";
		}
	}

	private void doInstall(InstallParameter parameter) throws Exception {
		//导入数据库
		SupportedDatabase databaseType = SolveRaContext.getDatabaseType();
		// With version "1.0.0" and a database constant FOO this looks up
		// script/solvera_1.0.0_foo.sql relative to the InstallInfo package; a missing resource
		// gives null and the SQL step is skipped.
		InputStream installScript = InstallInfo.class.getResourceAsStream("script/solvera_" + SolveRaContext.getVersion() + "_" + databaseType.name().toLowerCase() + ".sql");
		if(installScript != null) {
			SqlRunner sqlRunner = new SqlRunner();
			sqlRunner.executeUpdate(installScript);
		}
		//设置数据库配置
		SolveRaContext.setDatabaseType(Enum.valueOf(SupportedDatabase.class, resourceBundle.getString("databaseName").toUpperCase()));
		SolveRaContext.setInstalled(true);
		ModuleContext moduleContext = SolveRaContext.getModuleContext();
		//设置插件上下文对象，供模块初始化使用。
		SolveRaContext.setModuleContext(moduleContext);
		//记录更新当前安装信息
		InstallInfo installInfo = new InstallInfo();
		if(installSignGenerator == null){
			//默认使用uuid
			installSignGenerator = new UuidInstallSignGenerator();
		}
		installInfo.setSignature(installSignGenerator.generate());
		SolveRaContext.setInstallInfo(installInfo);
		// One Date feeds both fields, so running and install dates are equal on a fresh install.
		Date nowDate = new Date();
		installInfo.setRunningDate(nowDate);
		installInfo.setInstallDate(nowDate);
		// initContext is called before the local module list is copied into the record, which is
		// written out last.
		moduleContext.initContext();
		installInfo.setLastLoadedModules(moduleContext.getAllLocalModules());
		fileInstallInfoManager.writeInstallInfo(installInfo);
	}

	/**
	 * Linear search along nextStepInfo links from the welcome step; returns the first step whose
	 * pageCode equals code, or null, and a null code never matches because equals is called on the
	 * page code.
	 */
	private StepInfo getCurrentStep(String code) {
		StepInfo currentStep = stepInfo;
		if (currentStep != null && currentStep.pageCode().equals(code)) {
			return currentStep;
		}
		while ((currentStep = currentStep.nextStepInfo()) != null) {
			if (currentStep != null && currentStep.pageCode().equals(code)) {
				return currentStep;
			}
		}
		return null;
	}
}
