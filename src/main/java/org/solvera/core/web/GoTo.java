/*
 * Builds view names by prefixing them with the value of a controller's public PAGE_BASE_PATH
 * field, or with nothing when that field is absent.
 */
package org.solvera.core.web;

/**
 * 页面跳转：返回controller的PAGE_BASE_PATH下页面的视图名
 */
public class GoTo {

	private String basePath = "";

	public GoTo(Object controller) {
		try {
			basePath = String.valueOf(controller.getClass().getField("PAGE_BASE_PATH").get(null));
		} catch (ReflectiveOperationException e) {
			// 未定义PAGE_BASE_PATH时以根路径为准
		}
	}

	public String sendPage(String path) {
		// Plain concatenation with no separator: base "/a/" and path "list" give "/a/list".
		return basePath + path;
	}
}
