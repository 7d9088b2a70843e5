/*
 * Stores and loads a serialized InstallInfo as a BLOB row of GT_SOLVERA_INSTALL_INFO, keyed by
 * product name. The constructor fetches a DataSource from its own Spring XML context, and each
 * method relies on that lookup having succeeded. checkInstall tests for the table and then for a
 * product row, readInstallInfo deserializes that row, and writeInstallInfo raises the startup
 * count and replaces the row by a delete and insert in one transaction. Checked SQL and I/O
 * exceptions are rethrown as RuntimeException.
 */
package org.solvera.core.install.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.core.dao.SupportedDatabase;
import org.solvera.core.install.InstallInfo;
import org.solvera.core.install.InstallInfoManager;
import org.solvera.core.module.install.InstallSignGenerator;
import org.solvera.core.module.install.SqlRunner;
import org.solvera.core.module.install.impl.UuidInstallSignGenerator;
import org.solvera.core.web.SolveRaContext;
import org.solvera.utils.SpringBeanUtils;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Component;

/**
 * 
 * 描述：部署信息读取接口实现，存放于数据库 <br/>
 *
 */
@Component
public class DatabaseInstallInfoManager implements InstallInfoManager{

	private final Log logger = LogFactory.getLog(getClass());
	/**
	 * Runs the row-count queries in writeInstallInfo and checkInstall; each call is handed a new
	 * connection taken from dataSource.
	 */
	private SqlRunner sqlRunner = new SqlRunner();
	/**
	 * 数据源
	 */
	private DataSource dataSource;
	
	/**
	 * Binds the serialized bytes as the BLOB parameter of the INSERT.
	 */
	private LobHandler lobHandler = new DefaultLobHandler();
	
	public DatabaseInstallInfoManager(){
		// Done here so dataSource is set before any interface method can run.
		this.initDataSource();
	}
	@Override
	public InstallInfo readInstallInfo() {
		String sql="SELECT INSTALL_INFO as \"INSTALL_INFO\" FROM GT_SOLVERA_INSTALL_INFO WHERE PRODUCT_NAME=?";
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		InstallInfo installInfo=null;
		try {
			conn=dataSource.getConnection();
			ps=conn.prepareStatement(sql);
			ps.setString(1, SolveRaContext.PRODUCT_NAME);
			rs=ps.executeQuery();
			// With several matching rows the last one read wins; with none, installInfo stays null
			// and null is returned.
			while(rs.next()){
				Blob blob=rs.getBlob("INSTALL_INFO");
				ObjectInputStream ois = null;
				try {
					ois = new ObjectInputStream(blob.getBinaryStream());
				} catch (IOException e) {
					throw new RuntimeException("读取安装信息文件发生I/O错误",e);
				}
				try {
					installInfo = (InstallInfo) ois.readObject();
				} catch (ClassNotFoundException e) {
					// A class in the stored object graph no longer loads, so the stored data is
					// dropped and a fresh InstallInfo carrying only a new signature is returned;
					// this method does not write it back.
					logger.warn("安装信息不正确，可能自上次运行后，有功能模块的删减。系统将重置安装文件。"+e);
					InstallSignGenerator installSignGenerator=null;
					try{
						// Prefers a generator defined as a Spring bean and falls back to the
						// UUID-based one when no such bean exists.
						installSignGenerator = SpringBeanUtils.getBean(InstallSignGenerator.class);
					}catch(NoSuchBeanDefinitionException ee){
						installSignGenerator = new UuidInstallSignGenerator();
					}
					installInfo = new InstallInfo();
					installInfo.setSignature(installSignGenerator.generate());
				} catch (IOException e) {
					throw new RuntimeException("读取安装信息出现IO错误",e);
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException("查询安装信息出现SQL错误",e);
		}finally{
			// Close errors are swallowed so they cannot hide the result or an exception already
			// thrown.
			try{
				if(rs != null) rs.close();
				if(ps != null) ps.close();
				if(conn != null) conn.close();
			}catch(SQLException e){}
		}
		return installInfo;
	}

	@Override
	public void writeInstallInfo(InstallInfo installInfo) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		// Incremented before serialization so the stored copy counts this startup; the caller's
		// object is changed too.
		installInfo.increaseStartupNum();
		//执行查询SQL并判断记录是否存在
		String productNumSql = "SELECT INSTALL_INFO_ID FROM GT_SOLVERA_INSTALL_INFO WHERE PRODUCT_NAME = 'SolveRaFramework'";		
		List<LinkedHashMap<String,Object>> productList = null;
		try {
			// The size of this list decides below whether an old row must be deleted first.
			productList = sqlRunner.executeQuery(productNumSql, dataSource.getConnection());
		} catch (SQLException e) {
			throw new RuntimeException("查询安装信息出现SQL错误",e);
		}
		//把对象转化为二进制流
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bout);
			oos.writeObject(installInfo);
		} catch (IOException e) {
			throw new RuntimeException("安装信息对象读取时出现IO错误",e);
		}
		try {
			//删除旧纪录与添加新纪录在同一事务中，添加失败时旧纪录保留
			conn = dataSource.getConnection();
			// With autocommit off, the DELETE and the INSERT take effect only together at commit.
			conn.setAutoCommit(false);
			if(productList.size()>0){
				//删除旧纪录
				pstmt = conn.prepareStatement("DELETE FROM GT_SOLVERA_INSTALL_INFO WHERE PRODUCT_NAME='SolveRaFramework'");
				pstmt.execute();
				pstmt.close();
			}
			//添加新纪录
			pstmt = conn.prepareStatement("INSERT INTO GT_SOLVERA_INSTALL_INFO (INSTALL_INFO_ID,PRODUCT_NAME,PRODUCT_VERSION,INSTALL_DATE,INSTALL_INFO)" +
					"VALUES(uuid(),?,?,?,?)");
			pstmt.setString(1, SolveRaContext.PRODUCT_NAME);
			pstmt.setString(2, SolveRaContext.getVersion());
			// getInstallDate must not be null, or getTime throws a NullPointerException before
			// anything is written.
			pstmt.setTimestamp(3, new Timestamp(installInfo.getInstallDate().getTime()));
			this.lobHandler.getLobCreator().setBlobAsBytes(pstmt, 4, bout.toByteArray());
			pstmt.execute();
			conn.commit();
		} catch (SQLException e) {
			throw new RuntimeException("查询安装信息出现SQL错误",e);
		}finally{
			try{
				if(pstmt != null) pstmt.close();
				//未提交时撤销删除
				if(conn != null) { conn.rollback(); conn.close(); }
			}catch(SQLException e){}
		}
	}
	
	@Override
	public boolean checkInstall(){
		SupportedDatabase db = SolveRaContext.getDatabaseType();
		//判断表是否存在
		String tableExistCheckSql = db.checkTable("GT_SOLVERA_INSTALL_INFO");
		List<LinkedHashMap<String,Object>> tableList = null;
		try {
			tableList = sqlRunner.executeQuery(tableExistCheckSql, dataSource.getConnection());
			if(tableList.size() == 0){
				return false;
			}else{
				//判断产品记录是否存在
				String productNumSql = "SELECT INSTALL_INFO_ID FROM GT_SOLVERA_INSTALL_INFO WHERE PRODUCT_NAME= 'SolveRaFramework'";
				List<LinkedHashMap<String,Object>> productList = sqlRunner.executeQuery(productNumSql, dataSource.getConnection());
				// Installed only when the table exists and it holds at least one product row.
				if(productList.size()>0){
					return true;
				}else{
					return false;
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException("查询安装信息出现错误",e);
		}
	}

	/**
	 * 初始化数据源
	 */
	private void initDataSource(){
		// Keeps an already set data source and builds the XML context only when none is present.
		if(dataSource == null){
			ClassPathXmlApplicationContext dbContext =  new ClassPathXmlApplicationContext("/solvera-config/spring-config/core/spring-datasource.xml");
			dataSource = dbContext.getBean(DataSource.class);
		} 	
	}
}
