/*
 * The test opens the editor and walks it through the crop, adjust, pattern and blur screens,
 * pressing back after each. It checks which layer is still shown. Only the last press, with
 * nothing left open, brings up a dialog.
 */
package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.SeekBar;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.common.ShopConfig;

import cas.galaxy.overlay.photo.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Back closes one layer a press, and asks to discard only when nothing is open. */
public class BackTest extends EditorTest {
    FrameEditorActivity activity;

    /**
     * Lets queued work run after the press, then fails if that press finished the activity, so
     * every press must leave it open.
     */
    void back() {
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesOneLayerAPress() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("selectedFrameType", -2);
        File pack = new File(ShopConfig.getPackDir(RuntimeEnvironment.getApplication(), true), "hearts");
        pack.mkdirs();
        // The stream is closed before open() runs, so the PNG is fully on disk when the editor
        // starts.
        try (FileOutputStream out = new FileOutputStream(new File(pack, "1.png"))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = open(extras);

        // One press removes the crop container outright.
        click(activity, R.id.button_pip_crop);
        back();
        assertNull(activity.findViewById(R.id.crop_view_container));

        // The adjust screen first puts back a moved bar, then closes.
        click(activity, R.id.button_pip_adj);
        SeekBar brightness = (SeekBar) activity.findViewById(R.id.effect_brightness_bar);
        // 150 moves the bar away from its resting 100, which the first press must restore.
        brightness.setProgress(150);
        back();
        assertTrue(brightness.isShown());
        assertEquals(100, brightness.getProgress());
        back();
        assertFalse(brightness.isShown());

        // The pack's colour row closes before the frame panel.
        click(activity, R.id.button_pip);
        // Opens the pack's colour row by clicking the second pattern item.
        item(activity, R.id.recyclerView_pattern, 1).performClick();
        back();
        assertTrue(activity.findViewById(R.id.pattern_container).isShown());
        back();
        assertFalse(activity.findViewById(R.id.pattern_container).isShown());

        click(activity, R.id.button_pip_blur);
        back();
        assertFalse(activity.findViewById(R.id.pip_blur_seek_bar).isShown());
        // No dialog has appeared yet, because every press so far closed a layer.
        assertNull(ShadowDialog.getLatestDialog());

        // With nothing open, this press shows the discard dialog instead of finishing.
        back();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
