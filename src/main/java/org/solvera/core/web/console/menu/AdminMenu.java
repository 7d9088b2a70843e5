/*
 * Contract for a class that supplies its own menu for the admin console.
 */
package org.solvera.core.web.console.menu;

/**
 * 管理界面的菜单接口 在编写的controller是实现该接口，可通过{@link #getMenu()}来自定义常规菜单
 * 
 *
 */
public interface AdminMenu {
	public Menu getMenu();
}
