/*
 * Template directive that writes a paging bar for a Query passed in the "query" parameter. It
 * loads a text template from the classpath into memory and scans it for "-D{...}:" lines that set
 * the window size, the selected marker and the display marker. From the query it then computes the
 * next, previous, last and current pages and a window of page numbers. Each template line is
 * written out with its {name} placeholders replaced from those values. If "query" does not unwrap
 * to a Query, the template is read but nothing is written.
 */
package org.solvera.core.web.freemarker.model;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import org.solvera.core.Keys;
import org.solvera.core.service.Query;
import org.springframework.util.ClassUtils;
import org.springframework.util.PropertyPlaceholderHelper;

/**
 * 分页条模板模型
 * 通过传入模板参数"template"/具体注入的参数请查看 {@link #execute(Environment, Map, TemplateModel[], TemplateDirectiveBody)}.
 * 当没有指定参数"template"，则采用{@link PagingBarTemplateModel}所在包根路径下的"/default.template"
 * @see PagingBarTemplateModel#execute(Environment, Map, TemplateModel[], TemplateDirectiveBody)
 */
public class PagingBarTemplateModel implements TemplateDirectiveModel{

	//对象包装器 采用{@link DefaultObjectWrapper}实现
	private DefaultObjectWrapper objectWrapper = new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_23).build();
	
	//占位辅助器，解析并替换占位符
	private PropertyPlaceholderHelper placeholderHelper = new PropertyPlaceholderHelper("{", "}");
	
	/**
	 * 
	 * 描述 执行 当没有指定参数"template"，则采用默认模板"default.template"，因为会注入一组参数到模版中，合理的编写Freemarker模板语法， 就可以生成分页条。
	 *
	 * 会注入以下参数到分页模板中：
	 * <li/>下一页（后页）：如果当前页不是最后一页，下一页数值等于当前页加1。否则，下一页为最后一页</li> 
	 * <li/>前一页（前页）：如果当前页不是第一页，值等于当前页减1。否则，上一页为第一页</li> 
	 * <li/>最后一页：值为最大页数</li> 
	 * <li/>当前页</li> 
	 * 
	 * @see PathTemplateModel#execute(Environment, Map, TemplateModel[], TemplateDirectiveBody)
	 */	
	@Override
	public void execute(Environment env, Map params,
			TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		// Both parameters arrive as template models. "template" is used through toString as a
		// classpath path below the root.
		Object queryName = params.get("query");
		Object template = params.get("template");
		InputStream templateContent = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// The default resolves to "default.template" in this class's package directory, read
			// from the classpath root because the path starts with "/".
			if (template == null) {
				String defaultTemplate = "/"
						+ ClassUtils
								.convertClassNameToResourcePath(this.getClass()
										.getPackage().getName())
						+ "/default.template";
				templateContent = Keys.class
						.getResourceAsStream(defaultTemplate);
			} else {
				templateContent = Keys.class.getResourceAsStream("/"
						+ template.toString());
			}
			// The whole template is buffered because it is read twice: once to scan for markers
			// and once for output.
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = templateContent.read(buffer)) > -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			baos.close();
			throw e;
		} finally {
			if (templateContent != null)
				templateContent.close();
		}
		Object queryTemplate = objectWrapper.unwrap((TemplateModel) queryName);
		Writer out = env.getOut();
		// The sentinels "null" and "-1" mean "not yet defined" in the marker scan below.
		String displayValue = "null";
		String selectedValue = "null";
		String arrayLength = "-1";
		// 判断是否已定义显示页面数量
		if (queryTemplate instanceof Query) {
			BufferedReader tempReader = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(baos.toByteArray()), StandardCharsets.UTF_8));
			String tempStr = null;
			try {
				while ((tempStr = tempReader.readLine()) != null) {
					if (null != tempStr && !"".equals(tempStr)) {
						// 动态计算显示页码数量
						if (tempStr.indexOf("-D{array.length}:") != -1) {
							String[] tempLengthStrs = tempStr.split(":");
							if (tempLengthStrs != null && tempLengthStrs.length > 1 && !"".equals(tempLengthStrs[1])) {
								if ("-1".equals(arrayLength))
									arrayLength = tempLengthStrs[1].trim();
								else
									arrayLength = "500"; // 标记有重复定义的数值变量；
							}
						}
						// A second definition replaces the value with an error text, which then
						// appears in the output wherever the marker is used.
						if (tempStr.indexOf("-D{display.value}:") != -1) {
							String[] tempDisplayStrs = tempStr.split(":");
							if (tempDisplayStrs != null && tempDisplayStrs.length > 1 && !"".equals(tempDisplayStrs[1])) {
								if ("null".equals(displayValue))
									displayValue = tempDisplayStrs[1].trim();
								else
									displayValue = "displayValue Repeat Definition!";
							}
						}
						if (tempStr.indexOf("-D{selected.value}:") != -1) {
							String[] tempSelectedStrs = tempStr.split(":");
							if (tempSelectedStrs != null && tempSelectedStrs.length > 1 && !"".equals(tempSelectedStrs[1])) {
								if ("null".equals(selectedValue)) {
									selectedValue = tempSelectedStrs[1].trim();
								} else
									selectedValue = "selectedValue Repeat Definition!";
							}
						}
					}
				}
			} catch (Exception e) {
				// A failure during the scan is printed and scanning stops, keeping any markers
				// already found.
				e.printStackTrace();
				baos.close();
			} finally {
				tempReader.close();
			}
			final Query query = (Query) queryTemplate;
			long currentRecord = (query.getFirstResult() + query.getPageSize()) ;
			if (currentRecord > (query.getCount() )) {
				currentRecord = query.getCount() ;
			}
			Properties properties = new Properties();
            // Next is capped at maxPage and previous is floored at 1. On page 10 of 10, next is
            // 10; on page 1, previous is 1.
            properties.put("next.value", ""+(query.getCurrentPage()<query.getMaxPage()?(query.getCurrentPage() + 1):query.getMaxPage()));
			properties.put("last.value", "" + query.getMaxPage());
			properties.put("previous.value", ""+(query.getCurrentPage()>1?(query.getCurrentPage()-1):1));
			properties.put("current.value", ""+(query.getCurrentPage()));
			// The window is built only when exactly one length was defined. That value must parse
			// as an int, or parseInt throws.
			if (!"-1".equals(arrayLength) && !"500".equals(arrayLength)) {
				int intArrayLength = Integer.parseInt(arrayLength);
				int pageIndex = 1;
				// Examples with window length 5: maxPage 10 and current 9 leave 2 pages, fewer
				// than 5, so supPage is 1 and the start is 9-(5-1)+1=6, giving 6..10. Current 4
				// starts at 3 (3..7), and current 1 starts at 1. With maxPage 3 and current 2,
				// maxPage-5 is negative, so the start stays 1 (1..5).
				if ((query.getMaxPage()-query.getCurrentPage()+1) < intArrayLength){
					int supPage =  query.getMaxPage()-query.getCurrentPage();
					if ((query.getMaxPage()-intArrayLength) > 0)
						pageIndex = query.getCurrentPage() - (intArrayLength - supPage) + 1; 
				}
				else if(query.getCurrentPage() > 1)
					pageIndex = query.getCurrentPage() - 1;
				// Slot k gets arrayk.value. Pages within maxPage get arrayk.selected (the selected
				// marker on the current page, empty otherwise) and an empty arrayk.display. Pages
				// past maxPage, such as 4 and 5 in the last example, get only the display marker.
				for (int arrayIndex = 1; arrayIndex <= intArrayLength; arrayIndex++) {
					properties.put("array"+arrayIndex+".value", ""+(pageIndex));
					if((pageIndex) <= query.getMaxPage()){
						if(pageIndex == query.getCurrentPage()){
							properties.put("array"+arrayIndex+".selected", selectedValue);
						}else{
							properties.put("array"+arrayIndex+".selected", "");
						}
						properties.put("array"+arrayIndex+".display", "");
					}else{
						properties.put("array"+arrayIndex+".display", displayValue);
					}
					pageIndex++ ;
				}
			}
			// arrayLength end
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(baos.toByteArray()), StandardCharsets.UTF_8));
			String str = null;
			try {
				// Every line, marker lines included, is written after replacement with a trailing
				// '\n'.
				while ((str = bufferedReader.readLine()) != null) {
					out.write(placeholderHelper.replacePlaceholders(str, properties));
					out.write('\n');
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				baos.close();
				bufferedReader.close();
			}
		}
	}
	
	/**
	 * 分页按钮
	 * 
	 */
	public static enum PagingButton {
		NEXT, PREVIOUS, FIRST, LAST;
	}
}
