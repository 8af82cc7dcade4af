package com.fennolor.art.studio.data;

public class StickerCategory {
    public StickerCategory(String name) {
    }

    public StickerCategory(String name, int count) {
    }
}
