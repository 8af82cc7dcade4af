package com.fennolor.art.studio.utils;

import android.content.Context;

public class AdIds {
    public static String getBannerId(Context context) {
        return "";
    }

    public static String getInterstitialId(Context context) {
        return "";
    }
}
