package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner AdView. Ads are a service that is not
 * rebuilt here: a loaded banner is a plain grey box that says "Ad"; nothing goes to the network.
 */
public class AdView extends TextView {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Loads the banner: the box shows. */
    public void loadAd(AdRequest request) {
        setText("Ad");
        if (adSize != null)
            setHeight(adSize.getHeightInPixels(getContext()));
    }

    /** The box has nothing to resume. */
    public void resume() {
    }

    /** The box has nothing to pause. */
    public void pause() {
    }

    public void destroy() {
        setText(null);
    }
}
