package com.fennolor.art.studio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.IOException;

public class BitmapLoader {

    /** The longer side of the screen in pixels: a picture decoded larger than this can't show more. */
    public static int getRequiredSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Decodes the file at the largest power-of-two reduction whose longer side is still at least
     * requiredSize (no reduction when requiredSize is 0 or less). The reduction goes to
     * sampleSize[0] and the EXIF rotation in degrees to orientation[0]; the bitmap itself is not
     * rotated. Null when the file is no picture.
     */
    public static Bitmap decodeBitmap(String path, int requiredSize, int[] sampleSize, int[] orientation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;

        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (requiredSize > 0 && longer / (sample * 2) >= requiredSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        sampleSize[0] = sample;
        orientation[0] = getRotation(path);
        return bitmap;
    }

    private static int getRotation(String path) {
        try {
            int exifOrientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
                return 90;
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
                return 180;
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
                return 270;
        } catch (IOException e) {
        }
        return 0;
    }
}
