package com.fennolor.art.studio.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapLoader {
    public static int getRequiredSize(Context context) {
        return 0;
    }

    public static Bitmap decodeBitmap(String path, int requiredSize, int[] sampleSize, int[] orientation) {
        return null;
    }
}
