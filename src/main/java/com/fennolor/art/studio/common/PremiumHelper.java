package com.fennolor.art.studio.common;

import android.content.Context;

/**
 * Whether the user has bought the removal of ads. Billing is a service that is not rebuilt here:
 * no code of the app sets the stored flag, so the answer is unpaid unless a test writes it.
 */
public class PremiumHelper {
    public static final String PREFERENCES = "premium";
    public static final String KEY_AD_FREE = "ad_free";

    public static boolean isAdFree(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_AD_FREE, false);
    }
}
