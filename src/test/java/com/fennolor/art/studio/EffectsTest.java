package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennolor.art.studio.activity.FrameEditorActivity;

import cas.galaxy.overlay.photo.app.R;

import org.junit.Before;
import org.junit.Test;

/** The blend and blur bars and the adjust screen change the shown photo. */
public class EffectsTest extends EditorTest {
    FrameEditorActivity activity;

    @Before
    public void openWithoutFrame() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("selectedFrameType", -2);
        activity = open(extras);
    }

    /** Moves a bar and lifts the finger from it. */
    void lift(int barId, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(barId);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    /** The shown pixel; the photo's red half ends at x 160 of the screen, around y 260. */
    int shown(int x) {
        return screenshot(activity).getPixel(x, 260);
    }

    @Test
    public void blurBarBlursAndSharpensThePhoto() {
        click(activity, R.id.button_pip_blur);
        TextView level = (TextView) activity.findViewById(R.id.pip_blur_text_view);

        lift(R.id.pip_blur_seek_bar, 60);
        assertEquals("15", level.getText().toString());
        // Blurred, red and blue mix just left of the edge between them.
        assertTrue(Color.blue(shown(156)) > 60);

        lift(R.id.pip_blur_seek_bar, 0);
        assertEquals("0", level.getText().toString());
        assertTrue(Color.blue(shown(156)) < 40 && Color.red(shown(156)) > 200);
    }

    @Test
    public void foregroundBarFadesThePhoto() {
        click(activity, R.id.button_pip_blender);
        lift(R.id.skb_pip_foreground, 100);
        // A 100 / 255 red over the dark background.
        assertEquals(100 + 48 * 155 / 255, Color.red(shown(80)), 6);
    }

    @Test
    public void adjustBrightensOnApplyAndCancelKeepsThePhoto() {
        click(activity, R.id.button_pip_adj);
        ((SeekBar) activity.findViewById(R.id.effect_brightness_bar)).setProgress(200);
        click(activity, R.id.button_effect_apply);
        assertFalse(activity.findViewById(R.id.effect_brightness_bar).isShown());
        // Brightness 100 lifts every channel by 100 levels.
        int red = shown(80);
        assertEquals(100, Color.green(red), 8);
        assertEquals(100, Color.red(shown(240)), 8);

        click(activity, R.id.button_pip_adj);
        ((SeekBar) activity.findViewById(R.id.effect_brightness_bar)).setProgress(0);
        click(activity, R.id.button_effect_cancel);
        assertFalse(activity.findViewById(R.id.effect_brightness_bar).isShown());
        assertEquals(red, shown(80));
    }
}
