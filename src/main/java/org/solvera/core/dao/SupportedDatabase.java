/*
 * Builds the database-specific SQL fragments the data layer needs; MySQL is the only dialect.
 */
package org.solvera.core.dao;

/**
 * 支持的数据库类型，由config.properties中的databaseName选择
 */
public enum SupportedDatabase {
	MYSQL;

	/**
	 * 表存在时返回一行记录的SQL
	 */
	public String checkTable(String table) {
		// Looks only in the schema of the current connection, through database().
		return "select TABLE_NAME from information_schema.TABLES where TABLE_SCHEMA = database() and TABLE_NAME = '" + table + "'";
	}

	/**
	 * 分页SQL
	 */
	public String pagingSql(String sql, int firstResult, int pageSize) {
		// For example, firstResult 20 and pageSize 10 append " limit 20,10".
		return sql + " limit " + firstResult + "," + pageSize;
	}
}
