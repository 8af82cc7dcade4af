package com.fennolor.art.studio.sticker;

import android.support.v4.a.j;
import android.widget.FrameLayout;

public class StickerManager {
    public static StickerView.SelectedListener getStickerListener(FrameLayout container) {
        return null;
    }

    public void restore(j activity, FrameLayout container) {
    }

    public boolean isIdle() {
        return false;
    }
}
