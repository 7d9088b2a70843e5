/*
 * Scans the class files under each configured package once, after construction, and registers a
 * ServiceState in the static WebServiceContext for each concrete class annotated with @WebService.
 * Classes are inspected through Spring's metadata readers, which read annotations from the class
 * file rather than through reflection. process fills in the service name and an optional
 * description from WebServiceExplain. It sets an authentication flag when the class's HandlerChain
 * file matches the server authentication chain, and builds a WSDL address from the "config" bundle
 * with fixed fallbacks. setPackagesToScan only takes effect if called before
 * initWebServiceResource runs.
 */
package org.solvera.core.web.webservice;

import java.io.IOException;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.annotation.PostConstruct;
import javax.jws.HandlerChain;
import javax.jws.WebService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.core.web.webservice.annotation.WebServiceExplain;
import org.solvera.core.web.webservice.authenticator.AuthServerHandler;
import org.solvera.core.web.webservice.service.impl.WebServiceContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

/**
 * <p>类名：WebServiceResourceLoader</p>
 * <p>功能说明：扫描WebService类并登记其服务信息的Spring资源加载类</p>
 */
public class WebServiceResourceLoader {
	
	/**
	 * The "config" bundle is loaded when the loader is constructed; ResourceBundle.getBundle
	 * throws MissingResourceException when no such bundle exists, so construction fails.
	 */
	private ResourceBundle resourceBundle = ResourceBundle.getBundle("config");
	
	/**
	 * Appended to the package's resource path so the pattern matches every class file at any depth
	 * below the package.
	 */
	private String RESOURCE_PATTERN = "/**/*.class";

    private String[] packagesToScan;

    private final Log logger = LogFactory.getLog(getClass());

	@PostConstruct
    public void initWebServiceResource() {
        ResourcePatternResolver resourcePatternResolver = 
        		new PathMatchingResourcePatternResolver();
        // Without a setter call, the whole "org.solvera" tree is scanned.
        if(packagesToScan == null){
        	packagesToScan = new String[]{"org.solvera"};
        }
        // 先对所有需要扫描的包下的类文件进行扫描
        for (String packageToScan : packagesToScan) {
        	// 拼接所有.class文件的路径，如："classpath*:org/solvera/**/*.class"，
        	// classpath*  表示 classes目录和项目所依赖包的根目录
        	String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX + 
        			ClassUtils.convertClassNameToResourcePath(packageToScan) + 
        			RESOURCE_PATTERN;
        	// A failure to resolve a pattern aborts initialisation, because the IOException is
        	// rethrown unchecked.
        	Resource[] resources = null;
        	try {
				// 找到所有.class结尾的文件
				resources = resourcePatternResolver.getResources(pattern);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
        	// 基于cacheing的元数据读取器工厂
            MetadataReaderFactory readerFactory = 
            		new CachingMetadataReaderFactory(resourcePatternResolver);
            // 遍历找到的所有资源(.class文件)
            for (Resource resource : resources) {
            	// A class file that cannot be read as metadata also stops the whole scan rather
            	// than being skipped.
            	MetadataReader reader = null;
            	try {
                    // 基于缓存的元数据reader读取指定resource信息
					reader = readerFactory.getMetadataReader(resource);
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
                // Resources that are not readable are skipped without being processed.
                if (resource.isReadable()) {
                    // 该类只加载非抽象类也非接口的类
                    ClassMetadata classMetadata = reader.getClassMetadata();
                    // Abstract classes and interfaces are never registered, even when they carry
                    // @WebService.
                    if (classMetadata.isAbstract() || classMetadata.isInterface()) {
                        continue;
                    }else{
                    	// 处理该webService类
                    	process(reader);
                    }
                }
            }
		}
        // Logged once, after every package has been scanned.
        logger.info("启用了WebService组件，目前系统中的WebService服务数量：" + WebServiceContext.getServiceSize());
    }
	
	/**
	 * 处理该webService类
	 * @param metadataReader
	 */
	private void process(MetadataReader metadataReader)
	{
		//取得类註解的Meta
		AnnotationMetadata annotationMetadata = metadataReader.getAnnotationMetadata();
		//获取WebService注解的属性值
		Map<String, Object> annotationAttributes = annotationMetadata.getAnnotationAttributes(WebService.class.getName());
        // 发现加有 WebService 注解的类，将其加入 WebServiceContext 上下文中。
		if(annotationAttributes != null){
			// Only reached for classes whose metadata shows a @WebService annotation.
			ServiceState serviceState = new ServiceState();
			//获取服务的名称
			serviceState.setServiceName((String)annotationAttributes.get("serviceName"));
			//WEB服务功能描述
			Map<String,Object> webServiceExplain = 
					annotationMetadata.getAnnotationAttributes(WebServiceExplain.class.getName());
			if(webServiceExplain != null){
				// The WebServiceExplain "name" attribute becomes the service description; without
				// that annotation the description stays unset.
				serviceState.setServiceExplain((String)webServiceExplain.get("name"));
			}
			//验证权限
			Map<String,Object> handlerChainMap = 
					annotationMetadata.getAnnotationAttributes(HandlerChain.class.getName());
			if(handlerChainMap != null){
				// Only an exact string match with the server chain path marks the service as
				// needing authentication; any other handler chain file leaves the flag false.
				if(AuthServerHandler.AUTHENTICATION_HANDLER_CHAIN.equals(handlerChainMap.get("file"))){
					serviceState.setNeedAuth(true);
				}
			}
			//获取该WebService所在的服务及提供的端口号
			String serverName = "127.0.0.1";
			// Each config key is read in its own try block, so a missing key keeps only its own
			// default and does not discard the others.
			int serverPort = 8317;
			String serverBasePath = "/";
			try
			{
				serverName = String.valueOf(resourceBundle.getObject("webService-serverHostname"));
			}catch(MissingResourceException mre){}
			try
			{
				// A present but non-numeric port value throws NumberFormatException, which is not
				// caught here.
				serverPort = Integer.parseInt(resourceBundle.getObject("webService-serverPort").toString());
			}catch(MissingResourceException mre){}
			try
			{
				serverBasePath = String.valueOf(resourceBundle.getObject("webService-serverBasePath"));
				// Normalises the base path to start and end with a slash, e.g. "ws" becomes "/ws"
				// and then "/ws/".
				serverBasePath = serverBasePath.startsWith("/") ? serverBasePath : ("/" + serverBasePath);
				serverBasePath = serverBasePath.endsWith("/") ? serverBasePath : (serverBasePath + "/");
			}catch(MissingResourceException mre){}
    		serviceState.setServiceUrl("http://" + serverName + ":" + serverPort + serverBasePath 
    				+ serviceState.getServiceName() + "?wsdl");
    		WebServiceContext.addServiceState(serviceState);
		}
	}
	
	/**
	 * 设置需要加载的package路径
	 * @param packagesToScan
	 */
	public void setPackagesToScan(String[] packagesToScan) {
		this.packagesToScan = packagesToScan;
	}

}
