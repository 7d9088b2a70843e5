/*
 * FreeMarker directive that writes a sort direction for a column. It looks up a Query through the
 * variable name passed in query. If fieldName matches one of the query's sort fields, it writes
 * the opposite of that field's direction, so a link can toggle the sort. Otherwise it writes the
 * default direction, which is ASC unless default is given.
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

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.solvera.core.service.Query;
import org.solvera.core.service.SortField;
import org.springframework.util.Assert;

/**
 * 排序模板模型
 * 
 *
 */
public class SortTemplateModel implements TemplateDirectiveModel{

	/**
	 * Used only to unwrap template values back into Java objects.
	 */
	private DefaultObjectWrapper objectWrapper = new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_23).build();
	
	public void execute(Environment env, Map params,
			TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {		
		Object queryName = params.get("query");
		Object reverse = params.get("reverse");
		Object fieldName = params.get("fieldName");
		Object defaultDirection = params.get("default");
		// Spring's Assert.notNull throws IllegalArgumentException when query or fieldName is
		// missing.
		Assert.notNull(queryName);
		Assert.notNull(fieldName);
		Writer out = env.getOut();
		// The query parameter holds a variable name, not the object itself; its unwrapped string
		// is resolved in the template environment.
		TemplateModel variable = env.getVariable((String)objectWrapper.unwrap((TemplateModel)queryName));
		Object query = objectWrapper.unwrap(variable);
		reverse = objectWrapper.unwrap((TemplateModel)reverse);
		String defaultDirection_ = (defaultDirection==null?SortField.SortDirection.ASC.toString():defaultDirection.toString());
		if(query instanceof Query){
			Query query_ = (Query)query;
			SortField[] sortFields = query_.getSortFields();			
			if(sortFields != null && sortFields.length > 0){
				boolean isSortField = false;
				for(SortField sortField : sortFields){
					if(sortField.getName().equals(fieldName.toString())){
						isSortField = true;
						//反转方向
						if(reverse == null || !Boolean.valueOf(reverse.toString())){
							// For example, a field sorted ASC writes DESC, and a field sorted DESC
							// writes ASC.
							if(sortField.getDirection() == SortField.SortDirection.ASC){
								out.write(SortField.SortDirection.DESC.toString());
							}else{
								out.write(SortField.SortDirection.ASC.toString());
							}
						}
						// Only the first sort field with a matching name is used.
						break;
					}
				}
				if(!isSortField){
					out.write(defaultDirection_);
				}
				return;
			}
			// A Query whose sort fields are null or empty also gets the default direction.
			out.write(defaultDirection_);
			return;
		}
		// Reached when the named variable does not unwrap to a Query.
		throw new RuntimeException("query参数必须指定一个org.solvera.core.service.Query对象的子类");
	}
	
}
