/*
 * Immutable menu entry that pairs a display name with its target URL.
 */
package org.solvera.core.web.console.menu;

/**
 * 菜单项
 */
public class MenuItem {
    private String name;
    private String url;

    public MenuItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
