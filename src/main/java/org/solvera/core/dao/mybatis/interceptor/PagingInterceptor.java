/*
 * Rewrites the SQL of statements whose id ends in ByPage into a paged query, after first running a
 * count query that feeds the total to the Query parameter. The Query is sought as the sole
 * parameter object or among the values of a map parameter, and the first one found decides the
 * result. The database type from the shared context supplies the dialect's paging SQL.
 */
package org.solvera.core.dao.mybatis.interceptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.solvera.core.dao.SupportedDatabase;
import org.solvera.core.dao.mybatis.IPrepareStatementInterceptor;
import org.solvera.core.service.Query;
import org.solvera.core.web.SolveRaContext;
import org.springframework.stereotype.Component;

@Component("org.solvera.core.dao.mybatis.interceptor.PagingInterceptor")
public class PagingInterceptor implements IPrepareStatementInterceptor{
	
	@Override
	public String doInterceptor(Connection connection,
			StatementHandler statementHandler, MappedStatement mappedStatement,
			ParameterHandler parameterHandler, String sql) throws Throwable {
		String id = mappedStatement.getId();
		BoundSql boundSql = statementHandler.getBoundSql();
		// Only ids ending with ByPage are paged, e.g. findUserByPage; every other statement passes
		// through unchanged.
		if (id.matches(".+ByPage$")) {
			Object parameterObject = boundSql.getParameterObject();
			Collection<Object> values = null;
			if(parameterObject instanceof Map){
				@SuppressWarnings("unchecked")
				Map<String,Object> parameter=(Map<String,Object>) parameterObject;
				values = parameter.values();
			}else{
				values = new ArrayList<Object>();
				values.add(parameterObject);
			}
			for(Object param : values){
				if(param instanceof Query){
					Query query=(Query)param;
					// A page size of zero or less means no paging and no count query at all.
					if(query.getPageSize()<=0){
						return sql;
					}
					// Wraps the original query as a derived table so the count covers every row it
					// would return.
					String countSql = "select count(*) from (" + sql + ") solvera_";
					PreparedStatement countStatement = connection.prepareStatement(countSql);
					try {
						// The same parameters as the main statement can be bound because the
						// wrapped SQL keeps its placeholders in the same order.
						parameterHandler.setParameters(countStatement);
						ResultSet countResult = countStatement.executeQuery();
						if (countResult.next()) {
							query.calculate(countResult.getLong(1));
						}
					} finally {
						countStatement.close();
					}

					// 进行分页
					SupportedDatabase databaseType = SolveRaContext.getDatabaseType();
					return databaseType.pagingSql(sql, query.getFirstResult(), query.getPageSize());
				}
			}
			
		}
		return sql;
	}

	@Override
	public int orderStrategy() {
		return 99;
	}

}
