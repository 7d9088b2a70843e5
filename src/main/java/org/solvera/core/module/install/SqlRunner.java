/*
 * Runs SQL on the Spring bean named "dataSource" or on a connection the caller passes in. Scripts
 * read from a file, a directory or a stream lose their comment lines, are split at every
 * semicolon, and run as one JDBC batch. Queries return each row as a map from column label to
 * value, in column order. Every method closes the connection it used, including one supplied by
 * the caller.
 */
package org.solvera.core.module.install;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.sql.DataSource;

import org.solvera.utils.SpringBeanUtils;

/**
 * sql执行器，用于安装模块时执行所附带的sql脚本
 */
public class SqlRunner implements Serializable{
	private static final long serialVersionUID = 1837091670860723262L;

	public int[] executeUpdate(String[] sqls){
		return executeUpdate(sqls,null);
	}

	/**
	 * Returns the batch's update counts, one per statement that was added; skipped fragments get
	 * no entry.
	 */
	public int[] executeUpdate(String[] sqls,Connection connection){
		Statement statement = null;
		try {
			if(connection == null) {
				connection = getDataSource().getConnection();
			}
			statement = connection.createStatement();
			for(String sql : sqls){
				// The "--" test is made on the untrimmed fragment; blank fragments, such as the
				// text after the last semicolon, are dropped.
				if(!sql.startsWith("--") &&  sql.trim().length() > 0) {
					statement.addBatch(sql);
				}
			}
			return statement.executeBatch();
		}catch (SQLException e){
			throw new RuntimeException("SQL批量执行失败", e);
		}finally {
			try {
				if(statement != null) statement.close();
				if(connection != null) connection.close();
			}catch (SQLException e){
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 执行sql文件，或目录下的所有sql文件
	 */
	public  int[][] executeUpdate(File file){
		// When file is neither a file nor a directory, listFiles returns null and the method
		// throws.
		if(file == null){
			throw new RuntimeException("执行的文件不得为null");
		}

		File[] sqlFiles = null;
		if(file.isFile()){
			sqlFiles = new File[]{file};
		}else{
			// The suffix test ignores case, and listFiles guarantees no order, so the files run in
			// whatever order it returns them.
			sqlFiles =  file.listFiles( new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if(name.toLowerCase().endsWith(".sql")) return true;
					return false;
				}
			});
			if(sqlFiles == null){
				throw new RuntimeException("执行的文件不存在或不是目录："+file.getPath());
			}
		}

		int[][] result = new int[sqlFiles.length][];

		for(int i=0;i < sqlFiles.length; i++){
			try
			{
				// The stream is closed by executeUpdate(InputStream) when it closes its reader.
				result[i] = executeUpdate(new FileInputStream(sqlFiles[i]));
			} catch (FileNotFoundException e) {
				throw new RuntimeException("sql脚本文件无法打开："+sqlFiles[i].getPath(), e);
			}
		}

		return result;
	}
	public int[] executeUpdate(InputStream inputStream){
		//把sql文件读取成为String
		BufferedReader reader = null;
		StringBuilder stringBuilder = new StringBuilder();
		String line = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			//脚本中以“--”注释的忽略，不添加到sql语句中去
			while((line = reader.readLine()) != null){
				// Comment lines are matched after trimming, so indented "--" lines are dropped
				// too.
				if(line.trim().startsWith("--")){continue;}
				stringBuilder.append(line).append('\n');
			}
		}catch (Exception e){
			throw new RuntimeException("sql脚本解析失败", e);
		}finally {
			if(reader != null){
				try {
					reader.close();
				}catch (IOException e){
					throw new RuntimeException("sql脚本执行流关闭失败",e);
				}
			}
		}
		String sqls = stringBuilder.toString();
		// For example, "a;\nb;\n" splits into "a", "\nb" and "\n", and the last of these is
		// dropped as blank.
		return this.executeUpdate(sqls.split(";"));
	}

	public List<LinkedHashMap<String,Object>> executeQuery(String sql){
		return executeQuery(sql, null);
	}

	public List<LinkedHashMap<String,Object>> executeQuery(String sql, Connection connection){
		Statement statement = null;
		ResultSet resultSet = null;
		List<LinkedHashMap<String,Object>> result = new ArrayList<LinkedHashMap<String, Object>>();
		try {
			if(connection == null) {
				connection = getDataSource().getConnection();
			}
			statement = connection.createStatement();
			resultSet = statement.executeQuery(sql);
			ResultSetMetaData metaData = resultSet.getMetaData();
			int columnCount = metaData.getColumnCount();
			LinkedHashMap<String,Object> rowData = null;
			while (resultSet.next()){
				rowData = new LinkedHashMap<String,Object>();
				String columnName = null;
				for(int ii=1; ii<=columnCount; ii++){
					columnName = metaData.getColumnLabel(ii);
					// The label carries any alias; the column name is used only when no label is
					// given.
					if(columnName == null) {
						columnName = metaData.getColumnName(ii);
					}
					rowData.put(columnName, resultSet.getObject(ii));
				}
				result.add(rowData);
			}
		}catch (SQLException e){
			throw new RuntimeException("SQL执行查询失败", e);
		}finally {
			try {
				if(resultSet != null) resultSet.close();
				if(statement != null) statement.close();
				if(connection != null) connection.close();
			}catch (SQLException e){
				// Errors while closing are printed, not thrown, so the rows already read are still
				// returned.
				e.printStackTrace();
			}
		}
		return result;
	}

	private DataSource getDataSource(){
		return (DataSource)SpringBeanUtils.getBean("dataSource");
	}
}
