package com.fennolor.art.studio.item;

/**
 * A tab of the sticker panel. The icon and id are given by the catalog, and no tab shows an icon.
 */
public class NavigationItem {
    private final String title;
    private boolean visible;
    private boolean enabled;

    public NavigationItem(String title, int icon, int id) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
