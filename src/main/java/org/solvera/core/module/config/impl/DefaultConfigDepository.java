/*
 * Keeps each module's list of configuration items in one map stored in the shared cache under a
 * single key, optionally backed by the GT_CONFIG_DEPOSITORY table. The first load registers a
 * module's default items and, once the application is installed, overwrites their values with rows
 * stored for that service code. Reads are served from the cached map only. update checks a new
 * value, changes the cached item, writes an UPDATE or INSERT row, and then puts the map back into
 * the cache.
 */
package org.solvera.core.module.config.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.codec.digest.DigestUtils;
import org.solvera.core.cache.SolveRaCache;
import org.solvera.core.module.config.ConfigDepository;
import org.solvera.core.module.config.ConfigHolder;
import org.solvera.core.module.config.ConfigItem;
import org.solvera.core.web.SolveRaContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("DatabaseConfigDepository")
public class DefaultConfigDepository extends ConfigDepository{

	//可不设置，不设置则以缓存为主
	@Autowired(required=false)
	private DataSource dataSource;

	/**
	 * Every method reads and writes the config map through this cache under the key
	 * CACHE_CODE_CONFIG_DEPOSITORY.
	 */
	@Autowired
	private SolveRaCache cache;

	/**
	 * 方法描述：初始化配置
	 *
	 * @param code
	 *            模块code 或 自定义的唯一标示
	 * @param configs
	 */
	@Override
	public void load(String code, List<ConfigItem> configs) {
		//添加到缓存
		Map<String, List<ConfigItem>> configCache = getConfigCache();
		// The list is registered before the database read, so overrides change the same item
		// objects the map holds. Loading the same code again replaces the earlier list.
		configCache.put(code, configs);
		//如果为已安装状态，则取数据库配置覆盖到默认配置
		if(SolveRaContext.isInstalled()){
			Connection connection = null;
			PreparedStatement prepareStatement = null;
			try {
				connection = dataSource.getConnection();
				// Rows whose ITEM_CODE matches no declared item are ignored by updateConfigItem,
				// so stored rows can only override items the module declared.
				prepareStatement = connection.prepareStatement("SELECT * FROM GT_CONFIG_DEPOSITORY WHERE SERVICE_CODE=? ");
				prepareStatement.setString(1, code);
				ResultSet resultSet = prepareStatement.executeQuery();
				while (resultSet.next()) {
					String itemCode = resultSet.getString("ITEM_CODE");
					String itemValue = resultSet.getString("ITEM_VALUE");
					updateConfigItem(itemCode, itemValue, configs);
				}
				// The map is put back under the same key after its lists were changed in place.
				cache.put("CACHE_CODE_CONFIG_DEPOSITORY",configCache);
			} catch (SQLException e) {
				// A failed read is only printed, so the default values already cached stay in
				// effect.
				e.printStackTrace();
			}finally{
				if(prepareStatement != null){
					try {
						prepareStatement.close();
					} catch (SQLException e) {
					}
				}
				if(connection != null){
					try {
						connection.close();
					} catch (SQLException e) {
					}
				}
			}
		}
	}

	/**
	 * 方法描述：更新配置项
	 * @param code
	 * @param value
	 * @param configs
	 */
	private void updateConfigItem(String code,String value,List<ConfigItem> configs){
		// Stops at the first item whose code matches. For example, a row with ITEM_CODE "port"
		// sets only the first "port" item in the list.
		for (ConfigItem configItem : configs) {
			if(configItem.getCode().equals(code)){
				configItem.setValue(value);
				return;
			}
		}
	}

	/**
	 * 方法描述：根据code查询模块配置
	 * @param code
	 * @return List<ConfigItem>
	 */
	@Override
	public List<ConfigItem> getConfig(String code) {
		return getConfigCache().get(code);
	}

	/**
	 * 方法描述：查询单个配置
	 *
	 * @param code
	 *            模块code
	 * @param itemCode
	 *            配置item的code
	 * @return ConfigItem
	 */
	@Override
	public ConfigItem getConfig(String code, String itemCode) {
		List<ConfigItem> configs = getConfig(code);
		// An unknown module or an empty list throws. A known module without the itemCode falls
		// through and returns null.
		if(configs == null || configs.size() == 0)
			throw new RuntimeException("参数未在定义范围内，code:"+code+",itemCode:"+itemCode);
		for (ConfigItem configItem : configs) {
			if(configItem.getCode().equals(itemCode)){
				return configItem;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Map<String, List<ConfigItem>> getConfigCache(){
		// On first use an empty map is created and stored, so load always has a map to register
		// into.
		Object object = cache.get("CACHE_CODE_CONFIG_DEPOSITORY");
		if(object != null)
			return (Map<String, List<ConfigItem>>) object;
		Map<String, List<ConfigItem>> configMap = new HashMap<String, List<ConfigItem>>();
		cache.put("CACHE_CODE_CONFIG_DEPOSITORY",configMap);
		return configMap;
	}

	@Override
	@SuppressWarnings("unchecked")
	public  Map<String, List<ConfigItem>> getAllConfig(){
		// Unlike getConfigCache, the empty map returned here is not stored. A later load(code,
		// itemCode, value) then finds no list and returns.
		if(!cache.exist("CACHE_CODE_CONFIG_DEPOSITORY"))
			return new HashMap<String, List<ConfigItem>>();
		return (Map<String, List<ConfigItem>>) cache.get("CACHE_CODE_CONFIG_DEPOSITORY");
	}

	@Override
	public void load(String code, String itemCode, String value) {
		Map<String, List<ConfigItem>> allConfig = getAllConfig();
		if(allConfig == null || allConfig.get(code) == null)
			return;
		List<ConfigItem> list = allConfig.get(code);
		// Sets every item with this code rather than stopping at the first match.
		for (ConfigItem item : list) {
			if(item.getCode().equals(itemCode)){
				item.setValue(value);
			}
		}
		cache.put("CACHE_CODE_CONFIG_DEPOSITORY", allConfig);
	}

	/**
	 * 方法描述：修改配置
	 * @param code
	 * @param itemCode
	 * @param value
	 */
	@Override
	public void update(String code, String itemCode, String value) {
		// Trimming comes before the comparison. For example, a stored "10" with new value " 10 "
		// becomes "10", so the method returns early with no type check and no write.
		value = value.trim();
		ConfigItem config = getConfig(code,itemCode);
		if(config.getValue().equals(value))
			return;
		// Only changed values are validated against the item's declared type, before the cache is
		// touched.
		if(!ConfigHolder.checkeValueType(value, config.getType())){
			throw new RuntimeException("参数值无法转换成指定格式："+value+",Type: "+config.getType());
		}
		//修改缓存中的配置
		String oldValue = config.getValue();
		config.setValue(value);
		//如果数据库可用，将该配置写入数据库
		if(dataSource != null){
			Connection connection = null;
			PreparedStatement prepareStatement = null;
			PreparedStatement updateStatement = null;
			try {
				connection = dataSource.getConnection();
				prepareStatement = connection.prepareStatement("SELECT * FROM GT_CONFIG_DEPOSITORY WHERE SERVICE_CODE=? AND ITEM_CODE=?");
				prepareStatement.setString(1, code);
				prepareStatement.setString(2, itemCode);
				ResultSet resultSet = prepareStatement.executeQuery();
				boolean exist = false;
				String sql = null;
				// A matching row means the existing record is updated and gets a fresh
				// LAST_MODIFIED_DATE.
				while (resultSet.next()) {
					exist = true;
					sql = "update GT_CONFIG_DEPOSITORY set ITEM_VALUE=?,LAST_MODIFIED_DATE=? where SERVICE_CODE=? AND ITEM_CODE=?";
					updateStatement = connection.prepareStatement(sql);
					updateStatement.setString(1,value);
					updateStatement.setTimestamp(2,new Timestamp(new Date().getTime()));
					updateStatement.setString(3,code);
					updateStatement.setString(4,itemCode);
				}
				if(!exist){
					sql = "insert GT_CONFIG_DEPOSITORY (ITEM_VALUE,SERVICE_CODE,ITEM_CODE,CONFIG_ID,LAST_MODIFIED_DATE)values(?,?,?,?,?)";
					updateStatement = connection.prepareStatement(sql);
					updateStatement.setString(1,value);
					updateStatement.setString(2,code);
					updateStatement.setString(3,itemCode);
					// CONFIG_ID is the MD5 hex of code, "_" and itemCode, so the same pair always
					// yields the same 32-character id.
					updateStatement.setString(4,DigestUtils.md5Hex(code+"_"+itemCode));
					updateStatement.setTimestamp(5,new Timestamp(new Date().getTime()));
				}
				//执行修改或新增到数据库
				updateStatement.executeUpdate();
				// Sets the value again through the cached map and puts the map back into the
				// cache.
				load(code, itemCode, value);
			} catch (SQLException e) {
				e.printStackTrace();
				//未能写入数据库：缓存恢复原值，并告知调用方
				config.setValue(oldValue);
				throw new RuntimeException("参数保存失败："+e.getMessage(), e);
			}finally{
				// Statements are closed before the connection, and close errors are ignored so
				// that each resource still gets its close attempt.
				if(updateStatement != null){
					try {
						updateStatement.close();
					} catch (SQLException e) {
					}
				}
				if(prepareStatement != null){
					try {
						prepareStatement.close();
					} catch (SQLException e) {
					}
				}
				if(connection != null){
					try {
						connection.close();
					} catch (SQLException e) {
					}
				}
			}
		}
	}

}
