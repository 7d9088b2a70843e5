/*
 * FreeMarker directive that writes a URL prefix built from the current request. The pattern
 * parameter is read one character at a time: H appends host and port, C appends the context path,
 * and M appends the module path given through setModelPath. Any other character is skipped. Unless
 * local is true, request attributes may replace the host and the context path.
 */
package org.solvera.core.web.freemarker.model;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 资源路径模板参数模型
 */
public class PathTemplateModel implements TemplateDirectiveModel {

	//当前的请求对象
	private HttpServletRequest request;
	// modelPath 变量值为根path，不含HCM Path; 
	private String modelPath;

	/**
	 * 构造器
	 * @param request 当前的请求对象
	 */
	public PathTemplateModel(HttpServletRequest request){
		this.request = request;
	}

	/**
	 * <p>描述 执行注入资源路径参数</p>
	 * 
	 * <p>可以获取当前服务器地址，远程服务器地址，服务器上下文路径，当前模块路径</p>
	 * <li/>当"local==false"时，访问远程服务地址，否则访问本地服务地址信息
	 * <li/>"pattern":表示各种资源的字符序列，"H","C"将分别被替换，"host"和"context path"，"M"代表模块路径
	 * <li/>例如"${path(pattern='HCM')}"获取的值可能为 <br>
	 * <pre>
	 * &lt;a href="http://localhost:8080/solvera/admin/console/main.htm"&gt;本地服务完整路径&lt;/a&gt; 
	 * &lt;a href="/solvera/admin/console/main.htm"&gt;本地当前路径&lt;/a&gt;
	 * </pre>
	 *
	 * 效果： <br>
	 * <a href="http://localhost:8080/solvera/admin/console/main.htm">本地服务完整路径</a><br>
	 * <a href="/solvera/admin/console/main.htm">本地当前路径</a>
	 * @see PathTemplateModel#execute(Environment, Map, TemplateModel[], TemplateDirectiveBody)
	 */
	@Override
	public void execute(Environment env, Map params,
			TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		//获取本地标志
		Object localParam = params.get("local");
		//获取模式标志
		Object patternParam = params.get("pattern");
		//本地标志默认为false
		boolean local = false;
		//当本地标志存在时，以其值为准
		if(localParam != null){
			// Boolean.valueOf parses the text, so only a case-insensitive "true" turns local on;
			// any other value, such as "yes", keeps remote mode.
			local = Boolean.valueOf(localParam.toString());
		}
		// The default pattern gives host, then context path, then module path.
		String pattern = "HCM";
		//当模式存在时，以指定的模式为准
		if(patternParam != null){
			pattern = patternParam.toString();
		}
		char[] fragments = pattern.toCharArray();
		StringBuilder stringBuilder = new StringBuilder();
		// Worked out once before the loop, so each C in the pattern appends the same value.
		String contextPath = getContextPath(local);
		for(char c : fragments){
			switch(c){
			//添加服务地址
			case 'H':
				String host = "http://" + request.getLocalName()+":"+request.getLocalPort();
				if(!local){
					// In remote mode this attribute, when present, replaces the whole host string,
					// scheme included.
					Object remoteHost = request.getAttribute("SolveRa-Remote-From");
					if(remoteHost != null){
						host = remoteHost.toString();
					}
				}
				stringBuilder.append(host);
				break;
				//添加上下文路径
				case 'C':
					stringBuilder.append(contextPath);
					break;
					//添加模块路径
					case 'M':
						// If setModelPath was never called, StringBuilder appends the text "null".
						stringBuilder.append(modelPath);
						break;
			}
		}
		// Only the built string is written; the directive body is never rendered.
		env.getOut().write(stringBuilder.toString());
	}

	/**
	 * 获取当前请求的上下文路径
	 * @param local 本地标志
	 */
	private String getContextPath(boolean local) {
		String contextPath = request.getContextPath();
		//当本地标志设置为远程时，获取远程上下文路径对象
		if(!local){
			// When this attribute is set, its text is used in place of the servlet context path;
			// otherwise the request's own context path is kept.
			Object remoteContextName = request.getAttribute("SolveRa-Remote-ContextName");
			if(remoteContextName != null){
				contextPath = remoteContextName.toString();
			}
		}
		return contextPath;
	}

	/**
	 * @param modelPath 模块路径
	 */
	public void setModelPath(String modelPath) {
		this.modelPath = modelPath;
	}
}
