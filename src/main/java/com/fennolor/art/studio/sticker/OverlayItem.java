package com.fennolor.art.studio.sticker;

/**
 * One picture the user can put on the photo: type 0 is a drawable resource (resId), type 2 a file
 * that the shop downloaded (path).
 */
public class OverlayItem {
    public int resId;
    public String path;
    private final int type;

    public OverlayItem(int resId) {
        this.resId = resId;
        this.type = 0;
    }

    public OverlayItem(String path) {
        this.path = path;
        this.type = 2;
    }

    public int getType() {
        return type;
    }
}
