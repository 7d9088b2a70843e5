/*
 * Extends Spring's context loader. Before the web application context is created, it stores the
 * web root, database type, context path and install status in SolveRaContext. After the context
 * exists, it initializes modules, but only when the install check succeeded. Because of this
 * order, those values are set before the Spring context starts, and modules load only once it is
 * running.
 */
package org.solvera.core.web;

import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.core.dao.SupportedDatabase;
import org.solvera.core.install.InstallInfo;
import org.solvera.core.install.InstallInfoManager;
import org.solvera.core.install.impl.FileInstallInfoManager;
import org.solvera.core.module.ModuleContext;
import org.springframework.web.context.ContextLoaderListener;

public class SolveRaSpringListener extends ContextLoaderListener {
    private Log logger = LogFactory.getLog(this.getClass());
    /**
     * Loaded when the listener is constructed, so a missing config bundle fails startup at that
     * point with MissingResourceException.
     */
    private ResourceBundle config = ResourceBundle.getBundle("config");
    private InstallInfoManager installInfoManager = new FileInstallInfoManager();

    @Override
    public void contextInitialized(ServletContextEvent event) {

        onContextInitializedBefore(event);

        super.contextInitialized(event);
        
        onContextInitializedAfter(event);

    }

    private void onContextInitializedBefore(ServletContextEvent event) {
        ServletContext servletContext = event.getServletContext();
        String webRoot = servletContext.getInitParameter("WEB_ROOT");
        // A WEB_ROOT init parameter takes precedence. getRealPath can return null when the war is
        // not unpacked, and then startup stops with the explanatory exception.
        if (webRoot == null) {
            webRoot = servletContext.getRealPath("/");
        }
        if (webRoot == null) {
            throw new RuntimeException("无法获取应用根路径（war没有展开），如果是Weblogic请在weblogic.xml中设置container-descriptor下的show-archived-real-path-enabled参数为true或在web.xml中配置“WEB_ROOT”初始化变量手工指定应用位置");
        }
        SolveRaContext.setWebRoot(webRoot);
        // databaseName is upper-cased before the enum lookup, so "mysql" would look up MYSQL; a
        // name with no matching constant throws IllegalArgumentException.
        SolveRaContext.setDatabaseType(Enum.valueOf(SupportedDatabase.class,config.getString("databaseName").toUpperCase()));
        SolveRaContext.setContextPath(servletContext.getContextPath());
        SolveRaContext.setInstalled(installInfoManager.checkInstall());
    }

    private void onContextInitializedAfter(ServletContextEvent event) {
        if (SolveRaContext.isInstalled()) {
            doInstallModules();
        }
    }

	/**
	 * 执行已安装模块的初始化，并更新安装信息
	 */
	private void doInstallModules() {
		SolveRaContext.setInstalled(true);
		InstallInfo installInfo = installInfoManager.readInstallInfo();
		SolveRaContext.setInstallInfo(installInfo);
		// initContext must run on the module context before it is set back for module
		// initialization.
		ModuleContext moduleContext = SolveRaContext.getModuleContext();
		//初始化加载模块所需的配置文件。
		moduleContext.initContext();
		//设置插件上下文对象，供模块初始化使用。
		SolveRaContext.setModuleContext(moduleContext);
		//记录更新当前安装信息
		installInfo.setLastLoadedModules(moduleContext.getAllLocalModules());
		installInfo.setRunningDate(new Date());
		installInfoManager.writeInstallInfo(installInfo);
		logger.info("已运行次数："+installInfo.getStartupNum());
	}
}
