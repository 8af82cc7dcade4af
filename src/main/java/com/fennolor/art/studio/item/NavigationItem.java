package com.fennolor.art.studio.item;

public class NavigationItem {
    public NavigationItem(String title, int icon, int id) {
    }

    public void setVisible(boolean visible) {
    }

    public void setEnabled(boolean enabled) {
    }
}
