/*
 * Contract for rewriting SQL just before MyBatis prepares a statement; implementations run in
 * ascending orderStrategy order.
 */
package org.solvera.core.dao.mybatis;

import java.sql.Connection;

import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.MappedStatement;

/**
 * 语句预编译前的拦截器，返回替换后的SQL
 */
public interface IPrepareStatementInterceptor {

	/**
	 * The sql argument is the previous interceptor's result, and the returned string is passed on
	 * to the next one.
	 */
	String doInterceptor(Connection connection, StatementHandler statementHandler, MappedStatement mappedStatement,
			ParameterHandler parameterHandler, String sql) throws Throwable;

	/**
	 * 执行顺序，小的先执行
	 */
	int orderStrategy();
}
