/*
 * Holds process-wide install and runtime state in static fields: web root, context path, installed
 * flag, install record, module context, database type, locale and audit lookups. The static
 * initializer registers a local module loader, scanning the packages listed in "mvc.scanpackage"
 * or all packages when that entry is missing or empty, then reads the database type from
 * "databaseName"; a missing key there is swallowed and leaves the type null. Setters with package
 * access can be called only from org.solvera.core.web, such as by the install controller, while
 * the public accessors serve any caller.
 */
package org.solvera.core.web;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.solvera.core.dao.SupportedDatabase;
import org.solvera.core.install.InstallInfo;
import org.solvera.core.module.ModuleContext;
import org.solvera.core.module.loader.impl.LocalModuleLoader;
import org.springframework.web.method.HandlerMethod;

public class SolveRaContext {
	public final static String INSTALL_LOCK_FILE_PATH = "WEB-INF/";
	public final static String INSTALL_LOCK_FILE = "install.lok";
	public final static String PRODUCT_NAME = "SolveRaFramework";
	public final static int MAJOR_VERSION = 1;
	public final static int MINOR_VERSION = 0;
	public final static int REVISION_VERSION = 0;
	private static String webRoot;
	private static String contextPath;
	/**
	 * Set true by the install controller after a successful install and checked on every wizard
	 * request.
	 */
	private static boolean isInstalled;
	/**
	 * Loaded once at class initialisation from the "config" bundle; getConfig and the initializer
	 * both read it.
	 */
	private static ResourceBundle config = ResourceBundle.getBundle("config");
	private static InstallInfo installInfo;
	private static ModuleContext moduleContext =  ModuleContext.getModuleContext();
	private static SupportedDatabase database;
	private static Locale systemLocale = Locale.getDefault();
	
    /**
     * Values are always true, so only the presence of a key matters; LinkedHashMap keeps insertion
     * order.
     */
    @Deprecated
	private static Map<HandlerMethod,Boolean> remoteOperatingAuditConfigs = new LinkedHashMap<HandlerMethod,Boolean>();
	/**
	 * Kept free of duplicates by the contains check in addRemoteOperatingAuditResourceCode.
	 */
	private static List<String> remoteOperatingAuditResourceCodeList = new ArrayList<String>();	

	static{
		try{
			//扫描包为可选配置项，缺少时扫描全部
			String scanPackage = getConfig("mvc.scanpackage");
			LocalModuleLoader localModuleLoader = null;
			// The value is trimmed as a whole but not per element, so "a.b, c.d" yields "a.b" and
			// " c.d".
			if(scanPackage != null && !"".equals(scanPackage)){
				localModuleLoader = new LocalModuleLoader(scanPackage.split(","));
			}else{
				localModuleLoader = new LocalModuleLoader();
			}
			moduleContext.addModuleLoader(localModuleLoader);
			//数据库类型初始
			database = Enum.valueOf(SupportedDatabase.class, config.getString("databaseName").toUpperCase());
		}catch(MissingResourceException e){
			//缺少配置项时忽略
		}
	}
	
	
	
	public static void main(String[] args) {
		System.out.println(getCopyright() + " version: " + getVersion());
	}

	public final static String getVersion() {
		return "1.0.0";
	}

	public final static int getVersionAsInt() {
		// Returns 100, the digits of "1.0.0" joined.
		return Integer.parseInt("100");
	}

	public final static String getCopyright() {
		return "Copyright 2015 (c) SolveRaFramework. Powered by Solvera.";
	}

	/**
	 * setWebRoot must have run first; with separator "/", "/srv/app" becomes "/srv/app/" while
	 * "/srv/app/" is returned unchanged.
	 */
	public static String getWebRoot() {
		if(webRoot.endsWith(File.separator))
			return webRoot;
		return webRoot + File.separator;
	}

	static void setWebRoot(String webRoot) {
		SolveRaContext.webRoot = webRoot.trim();
	}

	public static boolean isInstalled() {
		return isInstalled;
	}

	static void setInstalled(boolean isInstalled) {
		SolveRaContext.isInstalled = isInstalled;
	}

	/**
	 * 获取全局配置参数config.properties的值
	 * 
	 * @param key
	 *            相关配置项的key值
	 */
	public static String getConfig(String key) {
		// Returns the trimmed value, or null when the key is absent; an empty entry gives "".
		String value = null;
		try {
			value = config.getString(key);
			value = value.trim();
		} catch (MissingResourceException e) {
			//如果找不到，则返回null值
		}
		return value;
	}

	public static InstallInfo getInstallInfo() {
		return installInfo;
	}
	
	public static void setInstallInfo(InstallInfo installInfo) {
		// Write-once: after a non-null record is stored, later calls are ignored, while passing
		// null leaves the slot open.
		if (SolveRaContext.installInfo == null) {
			SolveRaContext.installInfo = installInfo;
		}
	}

	public static ModuleContext getModuleContext() {
		return moduleContext;
	}

	static void setModuleContext(ModuleContext moduleContext) {
		SolveRaContext.moduleContext = moduleContext;
	}
	
	public static SupportedDatabase getDatabaseType()
	{
		return database;
	}
	
	static void setDatabaseType(SupportedDatabase database)
	{
		SolveRaContext.database = database;
	}
	
	public static Locale getSystemLocale(){
		return systemLocale;
	}
	
	public static void setSystemLocale(Locale systemLocale){
		SolveRaContext.systemLocale = systemLocale;
	}

	public static String getContextPath() {
		return contextPath;
	}

	static void setContextPath(String contextPath) {
		SolveRaContext.contextPath = contextPath;
	}

	/** 启用系统标准输出记录到log */
	public static void enabledSysOutLog() {
		// Wraps whatever System.out currently is, so calling this twice wraps the stream twice.
		PrintStream out = System.out;
		LogPrintStream lps = new LogPrintStream(out);
		System.setOut(lps);
	}
	
	@Deprecated
	public static boolean getRemoteOperatingAuditConfigs(HandlerMethod handlerMethod) {
		// True once the handler has been added and not removed.
		return remoteOperatingAuditConfigs.get(handlerMethod)!=null;
	}
	
	@Deprecated
	public static void addRemoteOperatingAuditConfigs(HandlerMethod handlerMethod) {
		remoteOperatingAuditConfigs.put(handlerMethod, true);
	}
	
	public static void removeRemoteOperatingAuditConfigs(HandlerMethod handlerMethod) {
		remoteOperatingAuditConfigs.remove(handlerMethod);
	}

	public static void addRemoteOperatingAuditResourceCode(String auditResCode) {
		// Duplicates are ignored, so each code appears at most once.
		if (!remoteOperatingAuditResourceCodeList.contains(auditResCode))
			remoteOperatingAuditResourceCodeList.add(auditResCode);
	}
	
	public static boolean isOperatingAuditResource(String auditResCode) {
		return remoteOperatingAuditResourceCodeList.contains(auditResCode);
	}	

}
