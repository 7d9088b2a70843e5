/*
 * FreeMarker method that looks up a localized message by the code given as its first argument.
 */
package org.solvera.core.web.freemarker.model;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

import org.solvera.core.web.interceptor.handler.impl.LocaleChangeHandler;

/**
 * 国际化模板方法：${i18n("code")}
 */
public class I18nTemplateModel implements TemplateMethodModelEx {

	@Override
	public Object exec(List arguments) throws TemplateModelException {
		if (arguments.isEmpty()) {
			// A call with no arguments fails the template render; any arguments after the first
			// are ignored.
			throw new TemplateModelException("i18n需要一个消息code参数");
		}
		return LocaleChangeHandler.MessagesHolder.getMessageByPrefix(arguments.get(0).toString());
	}
}
