/*
 * Installs and upgrades a module's database tables from SQL scripts stored as classpath resources
 * beside the module's class, choosing each file by the current database type. Installing runs an
 * install script and then an optional data script through the shared SqlRunner. Upgrading gathers
 * the module's current version plus the history versions newer than the previous one and handles
 * each version's script in turn. When the config bundle turns auto-upgrade on, each script is
 * executed; otherwise its text is appended to a dated record file in the working directory.
 * Failures are logged and rethrown as RuntimeException.
 */
package org.solvera.core.module.install;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.core.dao.SupportedDatabase;
import org.solvera.core.module.LocalModule;
import org.solvera.core.module.infofield.Version;
import org.solvera.core.web.SolveRaContext;
import org.solvera.utils.DateUtils;

/**
 * <p>文件名称：org.solvera.core.module.install.ScriptInstaller</p>
 */
public class ScriptInstaller implements Installer {
	private static final long serialVersionUID = 4463526282358035662L;
	/**
	 * Relative paths, so Class.getResourceAsStream resolves them against the package of the
	 * module's class.
	 */
	private final String INSTALL_SCRIPT_PATH = "install/script/";
	private final String UPGRADE_SCRIPT_PATH = "install/script/upgrade/";
	private Log logger = LogFactory.getLog(this.getClass());
	/**
	 * Loaded once for the class; a missing "upgrade.isAuto" key makes getString throw before
	 * doUpdate reaches its try block.
	 */
	private static ResourceBundle config =ResourceBundle.getBundle("config");
	private SqlRunner sqlRunner = new SqlRunner();
	/**
	 * MessageFormat pattern for the record file name: {0} receives the yyyyMMdd date and {1} the
	 * lowercased database type name.
	 */
	private final String upgradeSqlFilePath = "upgrade_{0}_{1}.sql";

	public void doInstall(LocalModule module){
		InputStream installScript =null;
		InputStream dataScript = null;
		try {
			//根据数据库类型获得安装和数据脚本
			SupportedDatabase databaseType = SolveRaContext.getDatabaseType();
			// The resource name has the form install_<database type in lower case>.sql.
			installScript = module.getClass()
					.getResourceAsStream(INSTALL_SCRIPT_PATH + "install_" + databaseType.name().toLowerCase() + ".sql");
			//安装脚本不存在，则不进行安装操作
			if (installScript != null) {
				logger.info("开始安装模块：" + module.name());
				//执行sql脚本
				sqlRunner.executeUpdate(installScript);
				//获取数据脚本，并执行
				dataScript = module.getClass()
						.getResourceAsStream(INSTALL_SCRIPT_PATH + "data_" + databaseType.name().toLowerCase() + ".sql");
                // The data script is optional and runs only after the install script has
                // succeeded.
                if (dataScript != null){
                    sqlRunner.executeUpdate(dataScript);
                }
				logger.info("“" + module.name() + "”安装完成");
			}
		}catch (Exception e){
			logger.error("模块安装失败",e);
			throw new RuntimeException(e);
		}finally {
			// Both streams are closed even after a failure, and a failure while closing is also
			// rethrown unchecked.
			try {
				if(installScript != null) {
					installScript.close();
				}
				if(dataScript != null) {
					dataScript.close();
				}
			}catch (Exception e){
				throw new RuntimeException(e);
			}
		}
	}


	public void doUpdate(Version preVersion, LocalModule module){
		//获取需要升级的版本号
		List<String> updateVersionList = new ArrayList<String>();
		//将最新版本加入到待升级版本号集合中
		updateVersionList.add(module.version().toString());
		List<Version> historyVersions = module.historyVersions();
		// With no history versions, nothing is run or written, not even the current version's
		// script.
		if(historyVersions != null  && !historyVersions.isEmpty()){
			Collections.sort(historyVersions);
			//找出大于上次升级的版本
			// 同时小于或等于最新的版本添加到待升级的版本号集合中
			int i=0;
			// The scan stops at the first history version that is not larger than preVersion, so
			// it depends on the sort order placing the newer versions first.
			while(historyVersions.size() > i && historyVersions.get(i).largeTo(preVersion)){
				if(historyVersions.get(i).lessTo(module.version())){
					updateVersionList.add(historyVersions.get(i).toString());
				}
				i++;
			}
			//获取数据库类型
			SupportedDatabase databaseType = SolveRaContext.getDatabaseType();
			//是否自动升级
			boolean isAutoUpgrade=false;
			//属性文件获取是否自动升级
			String isAutoUpgradeStr = config.getString("upgrade.isAuto");
			// Boolean.parseBoolean accepts only "true", ignoring case; any other value leaves the
			// scripts unexecuted.
			if(isAutoUpgradeStr != null && Boolean.parseBoolean(isAutoUpgradeStr)){
				isAutoUpgrade=true;
			}
			InputStream upgradeInput  = null;
			BufferedReader reader = null;
			BufferedWriter writer = null;
			//当前组件正有的升级版本号
			String upgradeScript="";
			try {
				//升级脚本记录文件路径
				String filePrefix = System.getProperty("user.dir") + File.separator;
				// The record file is opened in append mode, so runs on the same day add to one
				// file; it is opened even when auto-upgrade is on, and then it receives only the
				// header lines.
				writer = new BufferedWriter(new FileWriter(new File(MessageFormat.format(filePrefix + upgradeSqlFilePath, DateUtils.formatDate(new Date(), "yyyyMMdd"), databaseType.name().toLowerCase())), true));
				logger.info("开始更新模块：" + module.name());
				//从旧版本到新版本依次升级
				for(i = updateVersionList.size() - 1;i>=0;i--){
					//调用所有待升级的版本号
					upgradeScript=updateVersionList.get(i);
					// The resource path has the form
					// install/script/upgrade/<database>/<version>.sql.
					upgradeInput = module.getClass()
							.getResourceAsStream(UPGRADE_SCRIPT_PATH + databaseType.name().toLowerCase()+"/"+upgradeScript+".sql");
					//升级脚本不存在，则不做任何处理
					if(upgradeInput != null){
						reader = new BufferedReader(new InputStreamReader(upgradeInput,"UTF-8"));
						writer.write("-- " + module.name() + "组件" + upgradeScript+ "版本升级SQL \n");
						doUpgrade(writer, reader, upgradeInput, isAutoUpgrade);
						//关闭本版本的脚本，再读下一个版本
						reader.close();
					}
					// Success is logged even when the version had no script.
					logger.info("    " + upgradeScript + "版本，更新成功");
				}
			}catch (Exception e){
				// upgradeScript still holds the version being processed, so the log names the one
				// that failed.
				logger.error("    " + upgradeScript + "版本，更新失败",e);
				throw new RuntimeException(e);
			}finally {
				try {
					if(upgradeInput !=null) { upgradeInput.close(); }
					if(reader !=null) { reader.close(); }
					if(writer !=null) { writer.flush();writer.close(); }
				}catch (Exception e){
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Executes the script, or copies its lines, comments included, into the record file. The
	 * reader wraps the same stream, so only one of the two is consumed.
	 */
	private void  doUpgrade(BufferedWriter writer,BufferedReader reader, InputStream upgradeInput,boolean isAutoUpgrade)throws Exception{
		//只有自动更新才做真正的更新操作
		if(isAutoUpgrade){
			sqlRunner.executeUpdate(upgradeInput);
		}else{
			String line=null;
			while ((line = reader.readLine()) != null) {
				writer.write(line + "\n");
			}
		}
	}
}
