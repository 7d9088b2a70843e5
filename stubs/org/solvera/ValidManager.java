package org.solvera;

/**
 * Stand-in for the maker's licence library (org.solvera.ValidManager), which is not rebuilt here.
 * It always refuses: the system is never authorised, no module is authorised, no domain file is valid.
 * No key, setting or date makes it say yes.
 */
public class ValidManager {

	private static final ValidManager INSTANCE = new ValidManager();

	public static ValidManager getValidManager() {
		return INSTANCE;
	}

	public static ValidManager getValidManager(boolean reload) {
		return INSTANCE;
	}

	public boolean isSystemAuth() {
		return false;
	}

	public boolean isAuthModule(String moduleCode) {
		return false;
	}

	public String[] getAuthModuleTypes(String moduleCode) {
		return new String[0];
	}

	public boolean validfile(String serverName) {
		return false;
	}
}
