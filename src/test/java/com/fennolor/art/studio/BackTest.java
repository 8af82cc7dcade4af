package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.SeekBar;

import com.fennolor.art.studio.activity.FrameEditorActivity;

import cas.galaxy.overlay.photo.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 12: back closes one layer a press, and asks to discard only when nothing is open. */
public class BackTest extends EditorTest {
    FrameEditorActivity activity;

    void back() {
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesOneLayerAPress() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("selectedFrameType", -2);
        activity = open(extras);

        click(activity, R.id.button_pip_crop);
        back();
        assertNull(activity.findViewById(R.id.crop_view_container));

        // The adjust screen first puts back a moved bar, then closes.
        click(activity, R.id.button_pip_adj);
        SeekBar brightness = (SeekBar) activity.findViewById(R.id.effect_brightness_bar);
        brightness.setProgress(150);
        back();
        assertTrue(brightness.isShown());
        assertEquals(100, brightness.getProgress());
        back();
        assertFalse(brightness.isShown());

        click(activity, R.id.button_pip_blur);
        back();
        assertFalse(activity.findViewById(R.id.pip_blur_seek_bar).isShown());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        back();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
