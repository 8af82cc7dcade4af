/*
 * Checks the text tool. type opens the input with the text button and fills it without confirming,
 * so each test presses done or back itself. Done with words adds one TextDecorView to the sticker
 * container and removes the input; blank text or back adds nothing. Visibility is judged by
 * lightPixels around the text's screen centre.
 */
package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.widget.EditText;
import android.widget.FrameLayout;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.decor.TextDecorView;

import org.junit.Test;

public class TextTest extends DecorTest {
    private static void type(FrameEditorActivity activity, String text) {
        click(activity, R.id.button_pip_text);
        ((EditText) activity.findViewById(R.id.decor_text_input)).setText(text);
    }

    /** Light pixels (the text's) near the point; the photo has none. */
    private static int lightPixels(Bitmap screen, PointF at) {
        int count = 0;
        // Scans a 40 by 40 square, 1600 pixels, from 20 before the point to just under 20 after
        // it, with no bounds check, so the point must lie at least 20 px inside the screen.
        for (int x = (int) at.x - 20; x < at.x + 20; x++)
            for (int y = (int) at.y - 20; y < at.y + 20; y++)
                if (Color.green(screen.getPixel(x, y)) > 200)
                    count++;
        return count;
    }

    /** Two words typed and done show on the photo, and stay over the same part of it after rotate right. */
    @Test
    public void typedWordsShowOnThePhotoAndTurnWithIt() throws Exception {
        FrameEditorActivity activity = open(null);
        type(activity, "Hello world");
        click(activity, R.id.decor_text_done);
        assertNull(activity.findViewById(R.id.decor_text_input));
        FrameLayout container = activity.findViewById(R.id.sticker_view_container);
        assertEquals(1, container.getChildCount());
        TextDecorView text = (TextDecorView) container.getChildAt(0);
        // The text is kept exactly as typed, space included.
        assertEquals("Hello world", text.getTextData().getText());
        // More than 40 of the 1600 pixels must be light.
        assertTrue(lightPixels(screenshot(activity), onScreen(text, 0, 0)) > 40);

        PointF onPhoto = onPhoto(activity, text);
        // The layout panel is opened so its rotate button can be clicked; afterwards the text's
        // photo point must stay within half a pixel and the text must still show.
        click(activity, R.id.button_pip_layout);
        click(activity, R.id.button_straighten_rotate_right);
        assertEquals(onPhoto.x, onPhoto(activity, text).x, 0.5f);
        assertEquals(onPhoto.y, onPhoto(activity, text).y, 0.5f);
        assertTrue(lightPixels(screenshot(activity), onScreen(text, 0, 0)) > 40);
    }

    /** Done on an empty field, or back while typing, closes the field and adds nothing. */
    @Test
    public void emptyOrAbandonedTextAddsNothing() throws Exception {
        FrameEditorActivity activity = open(null);
        // A single space counts as empty: done closes the field and adds nothing.
        type(activity, " ");
        click(activity, R.id.decor_text_done);
        assertNull(activity.findViewById(R.id.decor_text_input));

        type(activity, "Hello");
        activity.onBackPressed();
        idle();
        assertNull(activity.findViewById(R.id.decor_text_input));
        // Neither the blank text nor the abandoned one may leave a child in the container.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.sticker_view_container)).getChildCount());
    }
}
