/*
 * Declares a module's code and its URL rules grouped by access type, with a case-insensitive
 * lookup from text to an access type.
 */
package org.solvera.core.service;

import java.util.List;
import java.util.Map;

public interface IModuleAccessConfig {

	public static enum ModuleAccessType {
		BASIC, PC, APP,WX;
		/**
		 * Matches case-insensitively, so "app" gives APP; unknown text gives null, and a null
		 * argument throws NullPointerException.
		 */
		public static ModuleAccessType get(String str) {
			if(str.equalsIgnoreCase(PC.toString()))
				return PC;
			else if(str.equalsIgnoreCase(APP.toString()))
				return APP;
			else if(str.equalsIgnoreCase(WX.toString()))
				return WX;
			else if(str.equalsIgnoreCase(BASIC.toString()))
				return BASIC;
			return null;
		}
	}
	public String getModuleCode();
	
	public Map<ModuleAccessType,List<String>> initAccessUrlRule();
}
