package com.fennolor.art.studio.utils.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.ads.h;

public class ImageUtils {
    public static Bitmap loadScaled(String path, int maxSize) {
        return BitmapFactory.decodeFile(path);
    }

    public static void showInterstitial(Runnable onClosed, h interstitialAd, Activity activity, String tag) {
    }
}
