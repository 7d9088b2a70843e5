/*
 * Template directive that exposes an exception captured for the current render. execute first
 * reads the directive's parameters, which can put the stack trace, optionally cut to a row count,
 * into a named template variable. Then, if there is an exception, it sets its message and stack
 * depth and either renders the nested body or writes the message directly. With a null exception
 * nothing is output.
 */
package org.solvera.core.web.freemarker.model;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

/**
 * 异常处理模板模型
 * 
 *
 */
public class ExceptionTemplateModel implements TemplateDirectiveModel {

	private Throwable exception;

	/**
	 * Row limit taken from the "rows" parameter. A value of 0 or less means the whole stack trace.
	 */
	private int rows;

	private ObjectWrapper objectWrapper = new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_23).build();

	public ExceptionTemplateModel(Throwable exception){
		this.exception = exception;
	}

	@Override
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		// Runs before the null check, but the stack variable is set only when an exception exists.
		processParams(env, params);
		if(exception == null){
			return;
		}
		env.setVariable("exceptionMessage", objectWrapper.wrap(exception.getMessage()));
		env.setVariable("stackLength", objectWrapper.wrap(exception.getStackTrace().length));
		// With a body, the template builds its own output from exceptionMessage, stackLength and
		// any stackVar variable. Without a body only the message is written, and a null message
		// writes nothing.
		if(body != null){
			body.render(env.getOut());
		}else{
			Writer out = env.getOut();
			if(exception.getMessage() != null){
				out.write(exception.getMessage());
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void processParams(Environment env, Map params) throws TemplateException {
		if(params == null){
			return;
		}
		Iterator keyIterator = params.keySet().iterator();
		// The row limit is read before the key loop, so its position among the parameters does not
		// matter. Text that is not an integer makes Integer.valueOf throw NumberFormatException.
		if(params.containsKey("rows")){
			this.rows = Integer.valueOf(params.get("rows").toString());
		}
		while(keyIterator.hasNext()){
			Object key = keyIterator.next();
			// The value of "stackVar" names the template variable that receives the frames.
			// Example: rows=3 with a 20-frame stack gives the first 3 frames, and rows=50 gives
			// all 20.
			if(key.equals("stackVar") && exception!=null){
				StackTraceElement[] stackTrace = exception.getStackTrace();
				if(this.rows > 0){
					// 最多只取堆栈中实际存在的行数
					int rowCount = Math.min(this.rows, stackTrace.length);
					StackTraceElement[] stackTrace_ = new StackTraceElement[rowCount];
					System.arraycopy(stackTrace, 0, stackTrace_, 0, rowCount);
					env.setVariable(params.get(key).toString(), objectWrapper.wrap(stackTrace_));
				}else{
					env.setVariable(params.get(key).toString(), objectWrapper.wrap(stackTrace));
				}
			}
		}
	}

}
