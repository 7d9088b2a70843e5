/*
 * Backs the Custom annotations on the install database getters and returns true in every path.
 * When the request carries a non-empty code parameter, it checks whether all five database request
 * parameters are filled, but only if the field being validated is one of them.
 */
package org.solvera.core.install;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solvera.core.web.OperatingType;
import org.solvera.core.web.validator.Validator;

public class InstallParameterValidator implements Validator {
	
	/**
	 * Names of request parameters that are checked together as one group.
	 */
	private String[] databaseParams = new String[]{"databaseType","databaseDriver","databaseUrl","databaseUser","databasePassword"};
	
	@Override
	public boolean isValid(String name, String value, OperatingType type,
			OperatingType[] types, HttpServletRequest request,
			HttpServletResponse response) {
		String code = request.getParameter("code");
		// A missing or empty code parameter skips the database check entirely.
		if((code == null) || ("".equals(code))){
			return true;
		}
		// 检查结果不影响验证结果
		checkDatabaseParams(request,name);
		return true;
	}

	/**
	 * 方法描述：检查数据库参数输入部分<BR>
	 * @param request
	 * @param name
	 * @return
	 */
	private boolean checkDatabaseParams(HttpServletRequest request,String name){
		for(String param:databaseParams){
			if(param.equals(name)){
				// Checks the whole group, not just the matching field, so one empty parameter
				// fails it for every member.
				boolean isPass = checkGroupParams(request, databaseParams);
				if(!isPass){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 方法描述：检查某一组参数是否都已填写<BR>
	 * @param request
	 * @param paramNames
	 * @return
	 */
	private boolean checkGroupParams(HttpServletRequest request,String[] paramNames){
		boolean isPass = true;
		for(String pName:paramNames){
			String paramValue = request.getParameter(pName);
			// Stops at the first null or empty parameter; order decides only which one ends the
			// loop.
			if((paramValue == null) || ("".equals(paramValue))){
				isPass = false;
				break;
			}
		}
		return isPass;
	}

}
