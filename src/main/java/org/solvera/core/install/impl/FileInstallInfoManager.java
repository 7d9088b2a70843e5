/*
 * Keeps the InstallInfo as a Java-serialized object in a lock file under the web root, for
 * deciding at runtime whether the system is installed when no database is available. getConfigFile
 * builds the path on each call from SolveRaContext values. checkInstall tests that the path is an
 * existing regular file, readInstallInfo deserializes it, and writeInstallInfo overwrites it.
 * Checked I/O errors become RuntimeException messages that carry the file path.
 */
package org.solvera.core.install.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.core.install.InstallInfo;
import org.solvera.core.install.InstallInfoManager;
import org.solvera.core.module.install.InstallSignGenerator;
import org.solvera.core.module.install.impl.UuidInstallSignGenerator;
import org.solvera.core.web.SolveRaContext;
import org.solvera.utils.SpringBeanUtils;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * 
 * 描述： 文件形式的部署信息读取接口实现，一般用于在没有数据库却需在运行期判断当前系统是否部署的情况<br/>
 *
 */
public class FileInstallInfoManager implements InstallInfoManager{

	private final Log logger = LogFactory.getLog(getClass());
	@Override
	public InstallInfo readInstallInfo() {
		File configFile = getConfigFile();
		// Reading needs an existing file that is not a directory; checkInstall should be called
		// first to avoid this exception.
		if(!configFile.exists() || configFile.isDirectory()){
			throw new RuntimeException("文件不存在或为一个目录："+configFile.getPath());
		}
		FileInputStream fileInput = null;
		ObjectInputStream ois = null;
		InstallInfo installInfo = null;
		try {
			fileInput = new FileInputStream(configFile);
			ois = new ObjectInputStream(fileInput);
			try {
				installInfo = (InstallInfo) ois.readObject();
			} catch (ClassNotFoundException e) {
				logger.warn("安装信息不正确，可能自上次运行后，有功能模块的删减。系统将重置安装文件。"+e);
				InstallSignGenerator installSignGenerator=null;
				try{
					installSignGenerator = SpringBeanUtils.getBean(InstallSignGenerator.class);
				}catch(NoSuchBeanDefinitionException ee){
					installSignGenerator = new UuidInstallSignGenerator();
				}
				installInfo = new InstallInfo();
				installInfo.setSignature(installSignGenerator.generate());
			}
		} catch (IOException e) {
			throw new RuntimeException("读取安装信息文件发生I/O错误:"+configFile.getPath(),e);
		}finally{
			try{
				// Closing ois also closes the stream it wraps; closing fileInput covers the case
				// where the ObjectInputStream constructor failed.
				if(ois != null) ois.close();
				if(fileInput != null) fileInput.close();
			}catch(IOException e){}
		}
		return installInfo;
	}

	@Override
	public void writeInstallInfo(InstallInfo installInfo) {
		File configFile = getConfigFile();
		if(configFile.isDirectory()){
			throw new RuntimeException("安装信息保存失败，安装位置必须指定到一个文件："+configFile.getPath());
		}else if(configFile.exists()){
			// The count rises only when the file already exists, so the first write keeps the
			// object's initial count.
			installInfo.increaseStartupNum();
		}
		ObjectOutputStream oos = null;
		try {
			// FileOutputStream creates the file or truncates an existing one before the new object
			// is written.
			oos = new ObjectOutputStream(new FileOutputStream(configFile));
			oos.writeObject(installInfo);
			//在此关闭，写入失败时报错
			oos.close();
		} catch (IOException e) {
			throw new RuntimeException("保存安装信息文件发生I/O错误:"+configFile.getPath(),e);
		}finally{
			try{
				// Covers the path where writing threw before the explicit close was reached.
				if(oos != null) oos.close();
			}catch(IOException e){}
		}
	}

	@Override
	public boolean checkInstall() {
		File configFile = getConfigFile();
		if(configFile==null || !configFile.exists() || !configFile.isFile()){
			return false;
		}else{
			return true;
		}
	}
	
	private File getConfigFile(){
		// The three parts are joined without separators, so the constants must carry their own
		// slashes.
		return new File(SolveRaContext.getWebRoot()+SolveRaContext.INSTALL_LOCK_FILE_PATH+SolveRaContext.INSTALL_LOCK_FILE);
	}
}
