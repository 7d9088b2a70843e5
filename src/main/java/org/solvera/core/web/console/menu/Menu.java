/*
 * Mutable holder for a menu: an array of items plus two strings, set and read through plain
 * accessors that do no checks.
 */
package org.solvera.core.web.console.menu;

/**
 * 菜单类
 * 
 *
 */
public class Menu {
    /**
     * The same array reference is stored and returned, so changes made to the array after setItems
     * show through getItems.
     */
    private MenuItem[] items;
    private String controllerJs;
    private String moudleList;

    public MenuItem[] getItems() {
        return items;
    }

    public void setItems(MenuItem[] items) {
        this.items = items;
    }

    public String getControllerJs() {
        return controllerJs;
    }

    public void setControllerJs(String controllerJs) {
        this.controllerJs = controllerJs;
    }

    public String getMoudleList() {
        return moudleList;
    }

    public void setMoudleList(String moudleList) {
        this.moudleList = moudleList;
    }

}
