package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's AdSize (obfuscated as d). Ads are a service that is not rebuilt here:
 * the one size the app names, the smart banner g, is a full-width strip 50 dp tall.
 */
public class d_2 {
    public static final d_2 g = new d_2(50);

    private final int heightDp;

    private d_2(int heightDp) {
        this.heightDp = heightDp;
    }

    /** Height in pixels on this screen. */
    public int a(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
