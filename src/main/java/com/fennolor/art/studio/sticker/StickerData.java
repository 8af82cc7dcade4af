package com.fennolor.art.studio.sticker;

import android.os.Bundle;

import com.fennolor.art.studio.decor.DecorData;

/**
 * A sticker's place and where its picture comes from: a drawable (resId) or, when path is set, a
 * file that the shop downloaded.
 */
public class StickerData extends DecorData {
    static final String RES_ID = "res_id";
    private static final String PATH = "path";

    /**
     * Where the bitmap's top-left corner lies under the matrix: minus half the bitmap's size, so
     * that the matrix's origin is the sticker's middle.
     */
    public float offsetX;
    public float offsetY;
    final int resId;
    final String path;

    StickerData(int resId, String path) {
        this.resId = resId;
        this.path = path;
    }

    StickerData(Bundle state) {
        super(state);
        resId = state.getInt(RES_ID);
        path = state.getString(PATH);
    }

    @Override
    public void save(Bundle state) {
        super.save(state);
        state.putInt(RES_ID, resId);
        state.putString(PATH, path);
    }
}
