/*
 * Holds the settings gathered by the install form as a serializable bean of plain getters and
 * setters: user agreement, database connection details, connection pool sizes, a connection-test
 * flag, log level, propagation settings, language and connection setup type. Four database getters
 * (type, URL, user, password) carry a Custom annotation that routes their validation to
 * InstallParameterValidator with one shared failure message. Fields start at Java defaults except
 * the pool sizes, log level, propagation flag and check period, which have initialisers.
 */
package org.solvera.core.install;

import java.io.Serializable;

import org.solvera.core.web.validator.annotation.Custom;

/**
 * <p>Description: [安装参数信息类]</p>
 */
public class InstallParameter implements Serializable{

	/** serialVersionUID */
	private static final long serialVersionUID = -1467455632658996243L;

	private boolean agreeProvision;							//用户协议
	
	private String databaseType;							//数据库类型
	
	private String databaseUrl;								//数据库连接URL
	
	private String databaseUser;							//数据库用户名
	
	private String databasePassword;						//数据库密码
	
	private String databaseDriver;							//数据库驱动类名
	
	/**
	 * The defaults keep min 1 <= initial 5 <= max 10, but the setters accept any int, so nothing
	 * here keeps that order or rejects zero or negative sizes.
	 */
	private int maxPoolSize = 10;							//连接池最大连接数
	
	private int minPoolSize = 1;							//连接池最小连接数

    private int initialPool  = 5;							//连接池初始连接数

	/**
	 * Has no initialiser, so it stays null until setDatabaseJndi is called.
	 */
	private String databaseJndi;

	/**
	 * Starts false and changes only through setConnTestSuccess; this class never tests a
	 * connection itself.
	 */
	private boolean connTestSuccess;
	
	private String logLevel="ERROR";						//日志级别
	
	private boolean propagateEnable=false;					//提权是否启用
	
	/**
	 * Only the number is held here, with no unit attached; setCheckPeriod accepts any int,
	 * including zero or negative.
	 */
	private int checkPeriod=10000;							//提权检查周期
	
	private String[] propagateScope;					    //提权范围控制规则

	private String language;								//语言

	private String dbConnType;								//数据库连接设置类型

	public boolean isAgreeProvision() {
		return agreeProvision;
	}

	public void setAgreeProvision(boolean agreeProvision) {
		this.agreeProvision = agreeProvision;
	}

	/**
	 * The same validator class and message are repeated on each of the four annotated getters, so
	 * a failure does not say which field caused it.
	 */
	@Custom(validator=InstallParameterValidator.class,message="数据库参数验证失败")
	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}
	
	@Custom(validator=InstallParameterValidator.class,message="数据库参数验证失败")
	public String getDatabaseUrl() {
		return databaseUrl;
	}

	public void setDatabaseUrl(String databaseUrl) {
		this.databaseUrl = databaseUrl;
	}

	@Custom(validator=InstallParameterValidator.class,message="数据库参数验证失败")
	public String getDatabaseUser() {
		return databaseUser;
	}

	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}
	
	@Custom(validator=InstallParameterValidator.class,message="数据库参数验证失败")
	public String getDatabasePassword() {
		return databasePassword;
	}

	public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}

	/**
	 * This getter has no Custom annotation, yet the validator still requires a databaseDriver
	 * request parameter whenever one of the annotated fields is checked.
	 */
	public String getDatabaseDriver() {
		return databaseDriver;
	}

	public void setDatabaseDriver(String databaseDriver) {
		this.databaseDriver = databaseDriver;
	}

	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	public void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}

	public int getMinPoolSize() {
		return minPoolSize;
	}

	public void setMinPoolSize(int minPoolSize) {
		this.minPoolSize = minPoolSize;
	}

	public int getInitialPool() {
		return initialPool;
	}

	public void setInitialPool(int initialPool) {
		this.initialPool = initialPool;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public boolean isPropagateEnable() {
		return propagateEnable;
	}

	public void setPropagateEnable(boolean propagateEnable) {
		this.propagateEnable = propagateEnable;
	}

	public int getCheckPeriod() {
		return checkPeriod;
	}

	public void setCheckPeriod(int checkPeriod) {
		this.checkPeriod = checkPeriod;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to its elements show up in this
	 * bean; null until set.
	 */
	public String[] getPropagateScope() {
		return propagateScope;
	}

	public void setPropagateScope(String[] propagateScope) {
		this.propagateScope = propagateScope;
	}

	public String getDatabaseJndi() {
		return databaseJndi;
	}

	public void setDatabaseJndi(String databaseJndi) {
		this.databaseJndi = databaseJndi;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDbConnType() {
		return dbConnType;
	}

	public void setDbConnType(String dbConnType) {
		this.dbConnType = dbConnType;
	}

	public boolean isConnTestSuccess() {
		return connTestSuccess;
	}

	public void setConnTestSuccess(boolean connTestSuccess) {
		this.connTestSuccess = connTestSuccess;
	}

}
