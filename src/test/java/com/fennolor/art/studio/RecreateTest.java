/*
 * Checks that one sticker and one text survive a rebuilt activity. decorated adds a sticker, drags
 * it, and adds a text. assertDecorated requires exactly those two views in the container, sticker
 * first, each within half a pixel of its place. The parcel test also clears DecorationManager's
 * static kept field so only the saved bundle can restore them.
 */
package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.FrameLayout;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.decor.DecorView;
import com.fennolor.art.studio.decor.DecorationManager;
import com.fennolor.art.studio.decor.TextDecorView;
import com.fennolor.art.studio.sticker.OverlayItem;
import com.fennolor.art.studio.sticker.StickerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class RecreateTest extends DecorTest {
    /** The editor with a sticker dragged to (100, 180) and a text in the middle, at (160, 235). */
    private FrameEditorActivity decorated() throws Exception {
        FrameEditorActivity activity = open(null);
        activity.addSticker(new OverlayItem(R.drawable.sticker_light_001), 0);
        idle();
        drag(activity, 160, 235, 100, 180);
        click(activity, R.id.button_pip_text);
        ((EditText) activity.findViewById(R.id.decor_text_input)).setText("Hello world");
        click(activity, R.id.decor_text_done);
        return activity;
    }

    private static void assertDecorated(FrameEditorActivity activity) {
        FrameLayout container = activity.findViewById(R.id.sticker_view_container);
        // Requiring exactly two children catches a decoration restored twice as well as one lost.
        assertEquals(2, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof StickerView);
        assertTrue(container.getChildAt(1) instanceof TextDecorView);
        PointF sticker = onScreen((DecorView) container.getChildAt(0), 0, 0);
        assertEquals(100, sticker.x, 0.5f);
        assertEquals(180, sticker.y, 0.5f);
        PointF text = onScreen((DecorView) container.getChildAt(1), 0, 0);
        assertEquals(160, text.x, 0.5f);
        assertEquals(235, text.y, 0.5f);
    }

    /** One sticker and one text come back once each, where they were, after a recreation. */
    @Test
    public void decorationsComeBackOnceInTheirPlaces() throws Exception {
        decorated();
        controller.recreate();
        idle();
        assertDecorated(controller.get());
    }

    /** After the process was restarted, they come back from the parcelled state alone. */
    @Test
    public void decorationsComeBackFromAParcelledState() throws Exception {
        FrameEditorActivity activity = decorated();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        // Rewinding to the start lets readBundle read back what writeBundle wrote; the round trip
        // rebuilds the state from bytes, as after a process restart.
        parcel.setDataPosition(0);
        Bundle parcelled = parcel.readBundle(getClass().getClassLoader());
        Field kept = DecorationManager.class.getDeclaredField("kept");
        kept.setAccessible(true);
        // A static field, hence the null target; setting it to null leaves nothing from the old
        // activity in memory.
        kept.set(null, null);

        // A new activity from the same intent, given the parcelled bundle as its saved state.
        controller = Robolectric.buildActivity(FrameEditorActivity.class, activity.getIntent()).setup(parcelled);
        idle();
        assertDecorated(controller.get());
    }
}
