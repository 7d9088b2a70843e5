/*
 * Hooks MyBatis statement preparation and passes the bound SQL through every injected
 * IPrepareStatementInterceptor in ascending orderStrategy order. It then writes the final SQL back
 * into the bound SQL before preparation continues. Spring sets the interceptor list once, and each
 * prepared statement reads it.
 */
package org.solvera.core.dao.mybatis.interceptor;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.solvera.core.dao.mybatis.IPrepareStatementInterceptor;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * MyBatis插件：语句预编译时按orderStrategy依次执行所有IPrepareStatementInterceptor，并以其返回的SQL替换原SQL
 */
@Intercepts({ @Signature(type = StatementHandler.class, method = "prepare", args = { Connection.class, Integer.class }) })
public class PrepareStatementPlugin implements Interceptor {

	// Empty by default, so the plugin passes SQL through unchanged when no interceptor beans
	// exist.
	private List<IPrepareStatementInterceptor> interceptors = new ArrayList<IPrepareStatementInterceptor>();

	// Injection is optional: with no matching beans this setter is never called and the empty list
	// stays.
	@Autowired(required = false)
	public void setInterceptors(List<IPrepareStatementInterceptor> interceptors) {
		this.interceptors = new ArrayList<IPrepareStatementInterceptor>(interceptors);
		// List.sort is stable, so interceptors with equal order keep their injection order.
		this.interceptors.sort(Comparator.comparingInt(IPrepareStatementInterceptor::orderStrategy));
	}

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		StatementHandler statementHandler = (StatementHandler) invocation.getTarget();
		MetaObject metaObject = SystemMetaObject.forObject(statementHandler);
		// The "delegate." paths assume the intercepted handler wraps a delegate handler that owns
		// the mapped statement and the bound SQL.
		MappedStatement mappedStatement = (MappedStatement) metaObject.getValue("delegate.mappedStatement");
		Connection connection = (Connection) invocation.getArgs()[0];
		String sql = statementHandler.getBoundSql().getSql();
		// Each interceptor receives the SQL as the one before it rewrote it.
		for (IPrepareStatementInterceptor interceptor : interceptors) {
			sql = interceptor.doInterceptor(connection, statementHandler, mappedStatement,
					statementHandler.getParameterHandler(), sql);
		}
		// This must happen before proceed, otherwise prepare would still use the original SQL.
		metaObject.setValue("delegate.boundSql.sql", sql);
		return invocation.proceed();
	}

	@Override
	public Object plugin(Object target) {
		return Plugin.wrap(target, this);
	}

	@Override
	public void setProperties(Properties properties) {
	}
}
