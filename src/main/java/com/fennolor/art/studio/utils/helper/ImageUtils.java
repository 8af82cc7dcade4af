package com.fennolor.art.studio.utils.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.fennolor.art.studio.util.BitmapLoader;
import com.google.android.gms.ads.InterstitialAd;

public class ImageUtils {

    /**
     * The picture at path, upright as its EXIF rotation says, with its longer side at most
     * maxSize; a maxSize of 0 or less sets no limit. Null when the file is no picture.
     */
    public static Bitmap loadScaled(String path, int maxSize) {
        int[] sampleSize = new int[1];
        int[] orientation = new int[1];
        Bitmap bitmap = BitmapLoader.decodeBitmap(path, maxSize, sampleSize, orientation);
        if (bitmap == null)
            return null;

        Matrix matrix = new Matrix();
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && longer > maxSize) {
            float scale = (float) maxSize / longer;
            matrix.postScale(scale, scale);
        }
        matrix.postRotate(orientation[0]);
        if (matrix.isIdentity())
            return bitmap;
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap)
            bitmap.recycle();
        return result;
    }

    /**
     * Shows the interstitial when one is loaded; otherwise runs next, the work that goes on
     * without an ad, when there is one.
     */
    public static void showInterstitial(Runnable next, InterstitialAd interstitialAd, Activity activity, String tag) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d(tag, "no interstitial loaded");
            if (next != null)
                next.run();
        }
    }
}
