package org.solvera.core.module.config;

import java.util.List;
import java.util.Map;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * 
 * @ClassName: ConfigDepository 
 * @Description: 参数配置仓库抽象类
 *
 */
public abstract class ConfigDepository implements BeanPostProcessor {
	/**
	 * 
	 * @Title: getConfig 
	 * @Description: 根据group code获取配置项
	 * @param groupCode
	 * @return  List<ConfigItem>
	 */
	public abstract List<ConfigItem> getConfig(String groupCode);

	/**
	 * 
	 * @Title: load 
	 * @Description: 分组加载参数配置
	 * @param groupCode
	 * @param configItems  void
	 */
	public abstract void load(String groupCode, List<ConfigItem> configItems);
	
	/**
	 * 
	 * @Title: load 
	 * @Description: 加载单个项
	 * @param groupCode
	 * @param itemCode
	 * @param value  void
	 */
	public abstract void load(String groupCode, String itemCode, String value);
	
	/**
	 * 
	 * @Title: update 
	 * @Description: 修改某项覆置配置
	 * @param groupCode
	 * @param itemCode
	 * @param value  void
	 */
	public abstract void update(String groupCode, String itemCode, String value);

	/**
	 * 
	 * @Title: getConfig 
	 * @Description: 根据group code和item code获取配置
	 * @param groupCode
	 * @param itemCode
	 * @return  ConfigItem
	 */
	public abstract ConfigItem getConfig(String groupCode, String itemCode);
	
	/**
	 * 
	 * @Title: getAllConfig 
	 * @Description: 获取所有的配置
	 * @return  Map<String,List<ConfigItem>>
	 */
	public abstract Map<String,List<ConfigItem>> getAllConfig();
	
	@Override
	public final Object postProcessBeforeInitialization(Object bean,
			String beanName) throws BeansException {
		if (bean instanceof Configurable) {
			Configurable config = (Configurable)bean;
			Class<?> targetClass = null;
			if (AopUtils.isAopProxy(bean)) {
				targetClass  = AopUtils.getTargetClass(bean);
			} else {
				targetClass = bean.getClass();
			}
			ConfigHolder.addconfigComponent(targetClass.getPackage().getName(), config);
			String code = ConfigHolder.codeEncode(targetClass.getPackage().getName());
			load(code, config.initConfig());
		}
		return bean;
	}

	@Override
	public final Object postProcessAfterInitialization(Object bean, String beanName)
			throws BeansException {
		return bean;
	}

}
