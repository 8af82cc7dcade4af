package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner AdView (obfuscated as e). Ads are a service that is not
 * rebuilt here: a loaded banner is a plain grey box that says "Ad"; nothing goes to the network.
 */
public class e_2 extends TextView {
    private d_2 adSize;

    public e_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(d_2 adSize) {
        this.adSize = adSize;
    }

    /** Loads the banner: the box shows. */
    public void a(c_2 request) {
        setText("Ad");
        if (adSize != null)
            setHeight(adSize.a(getContext()));
    }

    /** Resume: the box has nothing to resume. */
    public void a() {
    }

    /** Pause: the box has nothing to pause. */
    public void b() {
    }

    /** Destroy. */
    public void c() {
        setText(null);
    }
}
