package com.fennolor.art.studio;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;

import com.fennolor.art.studio.activity.FrameEditorActivity;

import cas.galaxy.overlay.photo.app.R;

import org.junit.Test;

/** The layout panel's buttons turn, mirror and refit the shown photo. */
public class ToolsTest extends EditorTest {
    /** Whether the screen shows red (true) or blue (false) at (x, y). */
    static void assertShows(FrameEditorActivity activity, int x, int y, boolean red) {
        int pixel = screenshot(activity).getPixel(x, y);
        int on = red ? Color.red(pixel) : Color.blue(pixel);
        int off = red ? Color.blue(pixel) : Color.red(pixel);
        assertTrue(Integer.toHexString(pixel), on > 200 && off < 60);
    }

    @Test
    public void rotateFlipAndRefitMoveTheShownPhoto() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("selectedFrameType", -2);
        FrameEditorActivity activity = open(extras);
        // The photo fills 0..320 x 140..380 of the screen, red left of x 160, blue right of it.
        assertShows(activity, 100, 260, true);
        click(activity, R.id.button_pip_layout);

        // A quarter turn clockwise brings the left half on top.
        click(activity, R.id.button_straighten_rotate_right);
        assertShows(activity, 160, 200, true);
        assertShows(activity, 160, 320, false);

        click(activity, R.id.nocrop_center);
        assertShows(activity, 100, 260, true);
        assertShows(activity, 220, 260, false);

        click(activity, R.id.button_straighten_flip_horizontal);
        assertShows(activity, 100, 260, false);
        assertShows(activity, 220, 260, true);

        click(activity, R.id.nocrop_center);
        assertShows(activity, 100, 260, true);
    }
}
