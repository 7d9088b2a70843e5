/*
 * Defines a local module named "test module" at version 1.1.0 with two earlier versions. It always
 * reports installed and running, lists no developers, and offers an admin menu with one item
 * pointing at /test/menu.
 */
package org.solvera.testmodule;

import java.util.Arrays;
import java.util.List;

import org.solvera.core.module.LocalModuleAdapter;
import org.solvera.core.module.infofield.Version;
import org.solvera.core.web.console.menu.AdminMenu;
import org.solvera.core.web.console.menu.Menu;
import org.solvera.core.web.console.menu.MenuItem;

/** A module of the tests' own, with an admin menu. */
public class TestModule extends LocalModuleAdapter implements AdminMenu {

	private static final long serialVersionUID = 1L;

	@Override
	public String name() {
		return "test module";
	}

	@Override
	public Version version() {
		return new Version(1, 1, 0);
	}

	@Override
	public List<Version> historyVersions() {
		// Earlier versions are listed newest first: 1.0.1, then 1.0.0.
		return Arrays.asList(new Version(1, 0, 1), new Version(1, 0, 0));
	}

	@Override
	public boolean checkInstall() {
		return true;
	}

	@Override
	public boolean checkStatus() {
		return true;
	}

	@Override
	public org.solvera.core.module.infofield.Developer[] developers() {
		return new org.solvera.core.module.infofield.Developer[0];
	}

	@Override
	public Menu getMenu() {
		// Every call builds a new Menu; the controller script and module list are set to empty
		// strings rather than left unset.
		Menu menu = new Menu();
		menu.setItems(new MenuItem[] { new MenuItem("test menu", "/test/menu") });
		menu.setControllerJs("");
		menu.setMoudleList("");
		return menu;
	}
}
