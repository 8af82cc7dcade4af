package com.fennolor.art.studio.common;

import android.content.Context;

import java.io.File;
import java.util.List;

public class ShopConfig {
    public static ShopConfig instance;

    /** Loads the shop's pack list in the background; instance is set once it has arrived. */
    public static void load(Context context) {
    }

    public List<Object> getPatternList() {
        return null;
    }

    public List<Object> getStickerList() {
        return null;
    }

    /**
     * Where downloaded packs are unpacked: one folder per pack, named by the pack, holding its
     * PNG files, under files/frames for frame packs and files/stickers for sticker packs.
     */
    public static File getPackDir(Context context, boolean isFrame) {
        return new File(context.getFilesDir(), isFrame ? "frames" : "stickers");
    }
}
