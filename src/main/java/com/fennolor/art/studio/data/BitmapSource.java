package com.fennolor.art.studio.data;

import android.graphics.Bitmap;

public interface BitmapSource {
    Object getScaleInfo();

    Bitmap loadScaledBitmap(int targetSize);

    Bitmap loadBitmap();
}
