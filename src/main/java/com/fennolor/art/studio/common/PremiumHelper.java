package com.fennolor.art.studio.common;

import android.content.Context;

public class PremiumHelper {
    public static boolean isAdFree(Context context) {
        return false;
    }
}
