/*
 * Scans the classpath for class files under the configured packages and turns the module classes
 * it finds into Module objects. loadModules resolves each package to a resource pattern and reads
 * each class through Spring metadata readers without loading it. Only concrete classes that
 * directly extend LocalModuleAdapter or directly declare LocalModule are instantiated by
 * reflection. Every other concrete class's reader is handed to the shared
 * ProtectedResourcesInitialization, so one scan both collects modules and registers protected
 * resources. Any I/O or class-loading failure aborts the whole load with a RuntimeException.
 */
package org.solvera.core.module.loader.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.core.module.LocalModule;
import org.solvera.core.module.LocalModuleAdapter;
import org.solvera.core.module.Module;
import org.solvera.core.module.ModuleDescription;
import org.solvera.core.module.loader.ModuleLoader;
import org.solvera.core.module.protectedoperate.ProtectedResourcesInitialization;
import org.springframework.cglib.core.ReflectUtils;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

/**
 * 模块加载器,加载系统模块
 *
 */
public class LocalModuleLoader implements ModuleLoader {
	private static final long serialVersionUID = 5624093362073847555L;
	private Log logger = LogFactory.getLog(getClass()); 
	/**
	 * 解析包及子包下面的所有class文件
	 */
	private String RESOURCE_PATTERN = "/**/*.class"; 
	/**
	 * 扫描路径
	 */
	private String[] packagesToScan;
	
	/**
	 * A null package list is replaced by the default org.solvera package on the first loadModules
	 * call.
	 */
	public LocalModuleLoader() {	
		this(null);
	}
	public LocalModuleLoader(String[] packagesToScan) {
		this.packagesToScan = packagesToScan;
		// One initializer is created per loader and reused for every class the scan passes to it.
		this.resourcesInit = new ProtectedResourcesInitialization();
	}
	/**
	 * 保护资源初始化
	 */
	private  ProtectedResourcesInitialization resourcesInit;
	
	public boolean checkInstall(LocalModule module){
		return true;
	}
	public boolean checkUpdate(LocalModule module){
		return true;
	}
	public void install(LocalModule module){
		
		
	}
	public void startup(LocalModule module){
		
	}
	
	/**
	 * 扫描包路径，加载本地模块，并初始化受保护资源
	 */
	@Override
	public Module[] loadModules(){		
		ResourcePatternResolver  packageResolver = new PathMatchingResourcePatternResolver();
		List<Module> moduleList = new ArrayList<Module>();
		// The default is written back into the field, so later calls scan the same package.
		if(packagesToScan == null) packagesToScan = new String[]{"org.solvera"};
		for (String pkg : packagesToScan) {
			String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX+  
					ClassUtils.convertClassNameToResourcePath(pkg) + RESOURCE_PATTERN;  
			//得到此包下的所有资源信息
			Resource[] resources = null;
			try {
				resources = packageResolver.getResources(pattern);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			MetadataReaderFactory  metaFactory = new CachingMetadataReaderFactory(packageResolver); 
			for(Resource resource : resources){
				MetadataReader reader = null;
				try {
					reader = metaFactory.getMetadataReader(resource);
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				if (resource.isReadable()) {
					ClassMetadata classMetadata = reader.getClassMetadata();
					// Abstract classes and interfaces cannot be instantiated, so they are treated
					// neither as modules nor as resource candidates.
					if (classMetadata.isAbstract()||classMetadata.isInterface()) continue;
					// Only the direct superclass is compared, so a class extending a subclass of
					// LocalModuleAdapter falls to the interface check instead. Classes matched
					// here are not passed to protected-resource initialization.
					if(classMetadata.getSuperClassName().equals(LocalModuleAdapter.class.getName())){
						moduleList.add(processModule(classMetadata));
					}
					else{
						String[] interfaceNames = classMetadata.getInterfaceNames();
						// Only the interfaces the class itself declares are listed, not inherited
						// ones.
						for(String interfaceName : interfaceNames){
							if(interfaceName.equals(LocalModule.class.getName())){
								moduleList.add(processModule(classMetadata));
							}
						}
						
						//受保护资源初始化
						resourcesInit.doInitialization(reader);
					}
				}						
			}
			
			
		}
		logger.info("加载本地模块数量："+moduleList.size());
		return moduleList.toArray(new Module[0]);
	}
	private Module processModule(ClassMetadata classMetadata){
		try {
			// Class.forName loads and initializes the class by name, and ReflectUtils.newInstance
			// then calls its no-argument constructor.
			LocalModule moduleDesc = (LocalModule)ReflectUtils.newInstance(Class.forName(classMetadata.getClassName()));
			return processModule(moduleDesc);
		} catch (ClassNotFoundException e) {
			logger.error("类实例化失败："+classMetadata.getClassName(),e);
			throw new RuntimeException("类实例化失败："+classMetadata.getClassName(),e);
		}
	}
	private Module processModule(ModuleDescription moduleDesc) {
		return new Module(moduleDesc);
	}
}
