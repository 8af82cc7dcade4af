package com.fennolor.art.studio.data;

/**
 * A named group of stickers, with the number of stickers it holds when that is given.
 */
public class StickerCategory {
    public final String name;
    public final int count;

    public StickerCategory(String name) {
        this(name, 0);
    }

    public StickerCategory(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
