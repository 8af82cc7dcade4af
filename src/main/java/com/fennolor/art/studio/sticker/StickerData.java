package com.fennolor.art.studio.sticker;

import com.fennolor.art.studio.decor.DecorData;

public class StickerData extends DecorData {
    public float offsetX;
    public float offsetY;
}
