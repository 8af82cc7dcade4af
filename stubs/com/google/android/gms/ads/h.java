package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's InterstitialAd (obfuscated as h). Ads are a service that is not
 * rebuilt here: once loaded, showing it opens a plain full-screen dialog that says "Ad", which
 * a tap closes; nothing goes to the network.
 */
public class h {
    private final Context context;
    private boolean loaded;

    public h(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads the ad. */
    public void a(c_2 request) {
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded ad; it must be loaded again before it shows again. */
    public void c() {
        if (!loaded)
            return;
        loaded = false;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.LTGRAY);
        box.setTextColor(Color.DKGRAY);
        box.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(box);
        dialog.show();
    }
}
