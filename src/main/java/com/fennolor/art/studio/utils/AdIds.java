/*
 * Reads the banner and interstitial ad unit ids from string resources, so each call needs a
 * Context.
 */
package com.fennolor.art.studio.utils;

import android.content.Context;

/** The ad unit ids, kept as string resources. */
public class AdIds {
    /**
     * Looked up on every call; nothing is cached.
     */
    public static String getBannerId(Context context) {
        return context.getString(cas.galaxy.overlay.photo.app.R.string.banner_ad_id);
    }

    public static String getInterstitialId(Context context) {
        return context.getString(cas.galaxy.overlay.photo.app.R.string.interstitial_ad_id);
    }
}
