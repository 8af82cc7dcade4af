package com.fennolor.art.studio.common;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    /** Height in pixels of the system's navigation bar, or 0 where there is none. */
    public static int getBottomInset(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void onFrameChanged(Context context) {
        Log.d(TAG, "frame changed");
    }

    public static Uri getFileUri(Context context, File file, boolean forCamera) {
        return Uri.fromFile(file);
    }

    /**
     * The side of a square ARGB image, at most size, that fits in a quarter of the heap, so that
     * an output bitmap of that size can be made.
     */
    public static int getScaledSize(Context context, float size) {
        double fitting = Math.sqrt(Runtime.getRuntime().maxMemory() / 16.0);
        return (int) Math.min(size, fitting);
    }
}
