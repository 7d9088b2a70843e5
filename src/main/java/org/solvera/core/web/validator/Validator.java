/*
 * Contract for checking one named request value against the current operating type; it returns
 * true when the value passes.
 */
package org.solvera.core.web.validator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solvera.core.web.OperatingType;

/**
 * 参数验证器
 */
public interface Validator {

	boolean isValid(String name, String value, OperatingType type, OperatingType[] types,
			HttpServletRequest request, HttpServletResponse response);
}
