package com.fennolor.art.studio.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Where a bitmap comes from: a drawable resource or a file. BitmapLoadTask loads a list's
 * thumbnails through it, off the UI thread.
 */
public abstract class BitmapSource {
    /**
     * Decodes the source with the given options, or with the defaults when options is null.
     */
    protected abstract Bitmap decode(BitmapFactory.Options options);

    /**
     * The full size of the bitmap in outWidth and outHeight, or null when it can't be read.
     */
    public BitmapFactory.Options getScaleInfo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        return options.outWidth > 0 && options.outHeight > 0 ? options : null;
    }

    /**
     * The bitmap subsampled by the largest power of two that keeps its shorter side at least
     * targetSize. Example: a 1000x800 image and targetSize 150 are decoded at a quarter, 250x200.
     */
    public Bitmap loadScaledBitmap(int targetSize) {
        BitmapFactory.Options size = getScaleInfo();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (size != null) {
            while (Math.min(size.outWidth, size.outHeight) / (options.inSampleSize * 2) >= targetSize) {
                options.inSampleSize *= 2;
            }
        }
        return decode(options);
    }

    public Bitmap loadBitmap() {
        return decode(null);
    }

    public static BitmapSource fromResource(final Resources resources, final int resId) {
        return new BitmapSource() {
            @Override
            protected Bitmap decode(BitmapFactory.Options options) {
                return BitmapFactory.decodeResource(resources, resId, options);
            }
        };
    }

    public static BitmapSource fromFile(final File file) {
        return new BitmapSource() {
            @Override
            protected Bitmap decode(BitmapFactory.Options options) {
                return BitmapFactory.decodeFile(file.getPath(), options);
            }
        };
    }
}
