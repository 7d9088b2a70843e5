/*
 * A static helper over the single ConfigDepository bean, which it fetches from Spring on first
 * use. Group codes are package names turned into MD5 hex by codeEncode. Each encoding also stores
 * a hash-to-name entry, so later lookups can turn a hash back into its package name. Configurable
 * components registered through addconfigComponent are kept in two index-aligned lists, and
 * loadAllConfig replays them into the repository. Values are stored as strings and converted to
 * the item's declared type when read.
 */
package org.solvera.core.module.config;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.solvera.core.module.Module;
import org.solvera.core.web.SolveRaContext;
import org.solvera.utils.DateUtils;
import org.solvera.utils.SpringBeanUtils;
import org.springframework.aop.support.AopUtils;
import org.springframework.util.Assert;

/**
 * 
 * @ClassName: ConfigHolder 
 * @Description: 参数配置工具类
 *
 */
public abstract class ConfigHolder {
	
	/**
	 * Stays null until the first getConfig, loadAllConfig or getAllConfig call, which fills it.
	 */
	private static ConfigDepository configDepository = null;
	
	//日期型参数的格式，每次解析各用一个格式器
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	
	/**
	 * 组合件code映射service code
	 */
	private static Map<String,String> codeNameMapping = new ConcurrentHashMap<String,String>();
	
	/**
	 * 组合件配置容器code列表,和 configComponetList列表一一对应
	 */
	private static List<String> configComponentCodeList =  new ArrayList<String>();
	
	/**
	 * 组合件配置容器列表,和configComponentCodeList一一对应
	 */
	private static List<Configurable> configComponetList = new ArrayList<Configurable>();
	
	/**
	 * 
	 * @Title: getConfig 
	 * @Description: 获取配置
	 * @param groupCode
	 * @param itemCode
	 * @return
	 */
	public static ConfigItem getConfig(String groupCode, String itemCode) {
		if (configDepository == null) {
			configDepository = SpringBeanUtils.getBean(ConfigDepository.class);
		}
		// Callers pass the raw package name, which is hashed here. Passing an already-hashed code
		// would hash it a second time.
		return configDepository.getConfig(codeEncode(groupCode), itemCode);
	}
	
	/**
	 * 
	 * @Title: addconfigComponent 
	 * @Description: 添加配置容器
	 * @param componentCode  组合件code
	 * @param configerbean   组合件配置容器
	 */
	public static void addconfigComponent(String componentCode, Configurable configerbean) {
		// Adds to both lists together so index i in each refers to the same component, which
		// loadAllConfig depends on.
		configComponentCodeList.add(componentCode);
		configComponetList.add(configerbean);
	}
	
	/**
	 * 
	 * @Title: loadAllConfig 
	 * @Description: 同步所有参数配置至仓库
	 */
	public static void loadAllConfig() {
		if (configDepository == null) {
			configDepository = SpringBeanUtils.getBean(ConfigDepository.class);
		}
		// Calls initConfig afresh for each component. A package registered twice is loaded twice.
		for (int i=0; i < configComponentCodeList.size(); i++) {
			String componentCode = configComponentCodeList.get(i);
			Configurable configerbean = configComponetList.get(i);
			String code = codeEncode(componentCode);
			configDepository.load(code, configerbean.initConfig());
		}
	}
	
	/**
	 * 
	 * @Title: getConfigValue 
	 * @Description: 获取参数配置值
	 * @param groupCode 组合件code
	 * @param itemCode 参数Code
	 * @return Object
	 */
	public static Object getConfigValue(String groupCode, String itemCode) {
		ConfigItem configItem = getConfig(groupCode, itemCode);
		String value = configItem.getValue();
		// A null stored value is returned as null without type conversion.
		if (value == null) {
			return null;
		}
		Class<?> type = configItem.getType();
		//强制转换值类型
		return getValue(value, type);
	}
	
	/**
	 * 
	 * @Title: getConfig 
	 * @Description: 获取配置容器中配置项的值
	 * @param config
	 * @param itemCode
	 * @return  ConfigItem
	 */
	public static ConfigItem getConfig(Configurable config, String itemCode) {
		// Rejects item codes the component does not declare in its own initConfig list before any
		// repository lookup.
		if (!itemExist(itemCode, config.initConfig())) {
			throw new RuntimeException("参数配置不存在，item code："+itemCode);
		}
		Class<?> targetClass = null;
		// Unwraps AOP proxies so the package is that of the real class, the same key
		// ConfigDepository used when it registered the component.
		if (AopUtils.isAopProxy(config)) {
			targetClass  = AopUtils.getTargetClass(config);
		} else {
			targetClass = config.getClass();
		}
		return getConfig(targetClass.getPackage().getName(), itemCode);
	}
	
	public static Object getConfigValue(Configurable config, String itemCode) {
		ConfigItem configItem = getConfig(config, itemCode);
		String value = configItem.getValue();
		if (value == null) {
			return null;
		}
		Class<?> type = configItem.getType();
		//强制转换值类型
		return getValue(value, type);
	}
	
	/**
	 * 
	 * @Title: getAllConfig 
	 * @Description: 获取所有的配置
	 * @return  Map<String,List<ConfigItem>> key:组合件code，value：组合件配置项列表
	 */
	public static Map<String,List<ConfigItem>> getAllConfig() {
		if (configDepository == null) {
			configDepository = SpringBeanUtils.getBean(ConfigDepository.class);
		}
		return configDepository.getAllConfig();
	}
	
	/**
	 * 
	 * @Title: getCompontentConfigList 
	 * @Description: 获取组合件配置列表
	 * @param compontentId
	 * @return  List<ConfigItem>
	 */
	public static List<ConfigItem> getCompontentConfigList(String compontentId) {
		List<ConfigItem> configItemList= new ArrayList<ConfigItem>();
		Map<String,List<ConfigItem>> allConfig = getAllConfig();
		if(allConfig==null){
			return configItemList;
		}
		// A null or empty id gives an empty list.
		if(compontentId==null||"".equals(compontentId)){
			return configItemList;
		}
		Iterator<String> codeIte = codeNameMapping.keySet().iterator();
		String compontentCodes="";
		while(codeIte.hasNext()){
			String code = codeIte.next();
			String serviceCode = codeNameMapping.get(code);
			// Matches by prefix: the id "org.x" matches both "org.x.a" and "org.xy".
			if(serviceCode.startsWith(compontentId)){
				compontentCodes+=code+",";
			}
		}
		Iterator<String> configs = allConfig.keySet().iterator();
		while(configs.hasNext()){
			String c = configs.next();
			// Tests substring containment against the comma-joined string of hashes, not equality
			// against each hash.
			if(compontentCodes.contains(c)){
				for(ConfigItem item:allConfig.get(c)){
					// Sets each returned item's group code to its hash, changing the repository's
					// own items as well as the returned list.
					item.setGroupCode(c);
					configItemList.add(item);
				}
			}
		}
		return configItemList;
	}
	
	
	/**
	 * 
	 * @Title: itemExist 
	 * @Description: 判断配置项是否存在于某个配置列表中
	 * @param itemCode
	 * @param configs
	 * @return  boolean
	 */
	private static boolean itemExist(String itemCode, List<ConfigItem> configs) {
		for (ConfigItem item:configs) {
			if (item.getCode().equals(itemCode)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @Title: getValue 
	 * @Description: 获取参数的类型实际值
	 * @param value
	 * @param type 
	 * @return  Object
	 */
	private static Object getValue(String value, Class<?> type) {
		// Example: the value "12" with type Integer gives 12, and Date values must use yyyy-MM-dd.
		// Any other type throws.
		if (type == String.class) {
			return String.valueOf(value);
		} else if (type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == Date.class) {
			try {
				return DateUtils.parseDate(value, DATE_PATTERN);
			} catch (ParseException e) {
				throw new RuntimeException("日期型参数格式不正确（yyyy-MM-dd）:" + value);
			}
		}  else if (type == Long.class) {
			return Long.valueOf(value);
		} else if (type == Double.class) {
			return Double.valueOf(value);
		} else {
		    throw new RuntimeException("不支持的参数格式转换类型:" + type);
		}
	}	
	
	/**
	 * 
	 * @Title: checkeValueType 
	 * @Description: 检查参数类型是否符合
	 * @param value
	 * @param type
	 * @return  boolean
	 */
	public static boolean checkeValueType(String value, Class<?> type) {
		// A null value fails the assertion before any type check.
		Assert.notNull(value);
		try {
			if (type == String.class) {
				String.valueOf(value);
				return true;
			} else if (type == Integer.class) {
				Integer.valueOf(value);
				return true;
			} else if (type == Date.class) {
				DateUtils.parseDate(value, DATE_PATTERN);
				return true;
			} else if (type == Long.class) {
				Long.valueOf(value);
				return true;
			} else if (type == Double.class) {
				Double.valueOf(value);
				return true;
			} 
		} catch (Exception e) {
			// A parse failure returns false. An unsupported type skips every branch and reaches
			// the throw after the try block, so it is not caught here.
			return false;
		}
		throw new RuntimeException("不支持的参数格式转换类型:" + type);
	}
	
	/**
	 * 
	 * @Title: getModuleName 
	 * @Description: 获取某个包路径所在的模块名字
	 * @param path
	 * @return  String
	 */
	public static String getModuleName(String path) {
		//如果path是code，则进行解码
		String _path = codeNameMapping.get(path);
		// Accepts either a hash made by codeEncode or a plain package path.
		if (_path != null) {
			path = _path;
		}
		Module[] allLocalModules = SolveRaContext.getModuleContext().getAllLocalModules();
		String moduleName = null;
		// Does not break out of the loop, so when several module ids are prefixes of the path, the
		// last one in array order wins. No match returns null.
		for (Module module : allLocalModules) {
			if (path.startsWith(module.getId())) {
				moduleName = module.getName();
			}
		}
		return moduleName;
	}
	
	/**
	 * 
	 * @Title: codeEncode 
	 * @Description: 将code转为MD5值，并记录MD5值与原code的映射
	 * @param code
	 * @return  String
	 */
	public static String codeEncode(String code) {
		// The same input always gives the same hash, so repeated calls only rewrite the same
		// mapping.
		String md5Hex = DigestUtils.md5Hex(code);
		codeNameMapping.put(md5Hex, code);
		return md5Hex;
	}
	
	/**
	 * 
	 * @Title: getServiceCode 
	 * @Description: 根据code获取service code
	 * @param code
	 * @return  String
	 */
	public static String getServiceCode(String code) {
		// Returns null for any hash that codeEncode has not produced.
		return codeNameMapping.get(code);
	}
	
}
