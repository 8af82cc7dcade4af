/*
 * Everything is read from the intent once in onCreate. The path is kept in a field for share, and
 * the picture is shown scaled to BitmapLoader's size. The two flags decide which ads are built.
 * Only the banner is kept in a field, so that onDestroy can release it, while the interstitial
 * exists only within onCreate.
 */
package com.fennolor.art.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennolor.art.studio.common.AppUtils;
import com.fennolor.art.studio.util.BitmapLoader;
import com.fennolor.art.studio.utils.AdIds;
import com.fennolor.art.studio.utils.helper.ImageUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Shows the saved picture (extra imagePath) and shares it with twitter_message as its text. The
 * banner shows when should_show_ads is set; the interstitial shows on opening when show_inter_ad
 * is set too.
 */
public class SaveActivity extends Activity {
    private String imagePath;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cas.galaxy.overlay.photo.app.R.layout.activity_save);

        Bundle extras = getIntent().getExtras();
        // getExtras returns null for an intent without extras, so callers must always pass at
        // least imagePath.
        imagePath = extras.getString("imagePath");
        ((ImageView) findViewById(cas.galaxy.overlay.photo.app.R.id.save_image))
                .setImageBitmap(ImageUtils.loadScaled(imagePath, BitmapLoader.getRequiredSize(this)));

        if (extras.getBoolean("should_show_ads")) {
            // The banner is built in code and added to the save_sponsored frame; adView stays null
            // unless should_show_ads is set.
            adView = new AdView(this);
            adView.setAdUnitId(AdIds.getBannerId(this));
            adView.setAdSize(AdSize.SMART_BANNER);
            ((FrameLayout) findViewById(cas.galaxy.overlay.photo.app.R.id.save_sponsored)).addView(adView);
            adView.loadAd(new AdRequest.Builder().build());

            // Nested inside the banner branch, so show_inter_ad alone shows nothing.
            if (extras.getBoolean("show_inter_ad")) {
                InterstitialAd interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(AdIds.getInterstitialId(this));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                // The interstitial is handed to ImageUtils.showInterstitial right after its load
                // request, with a null first argument and the tag SAVE_ACT.
                ImageUtils.showInterstitial(null, interstitialAd, this, "SAVE_ACT");
            }
        }
    }

    public void share(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The stream Uri comes from AppUtils.getFileUri, which wraps the path as a file: Uri; the
        // forCamera flag is false here.
        share.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(this, new File(imagePath), false));
        // Taken straight from the twitter_message extra, which is null when the caller sent none.
        share.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("twitter_message"));
        // The chooser has no title and is shown on every share, so no default app is remembered.
        startActivity(Intent.createChooser(share, null));
    }

    @Override
    protected void onDestroy() {
        // adView is non-null only when the banner was built, so only a created banner is
        // destroyed, before the superclass teardown.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
