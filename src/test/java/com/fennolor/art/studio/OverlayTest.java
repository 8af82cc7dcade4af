/*
 * Tests the overlay panel, whose list has 59 entries with 60 px wide thumbnails. Choosing an entry
 * marks it and colours a point near the photo's left edge. The opacity bar scales that colour, and
 * entry 0 takes the overlay off. Launch extras naming a sticker and a position preselect that
 * entry, or none when the position is past the list.
 */
package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.activity.FrameEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The overlay panel: the catalog laid over the photo. */
public class OverlayTest extends EditorTest {
    private FrameEditorActivity activity;

    @Before
    public void loadInline() {
        // Runs AsyncTasks on the calling thread so any loading is done when idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private View item(int position) {
        return item(activity, R.id.rcv_frame_overlay_list, position);
    }

    private boolean marked(int position) {
        // Marked means a non-transparent background, which must be a ColorDrawable for the cast.
        return ((ColorDrawable) item(position).getBackground()).getColor() != Color.TRANSPARENT;
    }

    /** A point on the photo's left edge, within the overlay's border, just above the panels. */
    private int edge() {
        return screenshot(activity).getPixel(10, activity.findViewById(R.id.pip_view_flipper).getTop() - 10);
    }

    @Test
    public void overlayOverThePhoto() throws Exception {
        activity = open(null);
        click(activity, R.id.button_frame_overlay);
        int plain = edge();
        assertEquals(59, itemCount(activity, R.id.rcv_frame_overlay_list));
        for (int i = 0; i < 59; i++) {
            Object thumbnail = ((ImageView) item(i).findViewById(R.id.image_overlay_item)).getDrawable();
            assertEquals(60, ((BitmapDrawable) thumbnail).getBitmap().getWidth());
        }

        item(5).performClick();
        idle();
        assertTrue(marked(5));
        assertEquals(Color.rgb(229, 140, 45), edge());

        SeekBar opacity = (SeekBar) activity.findViewById(R.id.skb_frame_overlay_transparent);
        opacity.setProgress(64);
        shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
        idle();
        // Progress 64 of 255 scales the overlay's green of 140 to 140 * 64 / 255, about 35, within
        // 15.
        assertEquals(140 * 64 / 255, Color.green(edge()), 15);

        item(0).performClick();
        idle();
        assertFalse(marked(5));
        // Entry 0 removes the mark and brings back the edge pixel from before.
        assertEquals(plain, edge());
    }

    @Test
    public void launchPreselectsOnlyAnOverlayInTheCatalog() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("selectedSticker", "_default_overlay");
        extras.putInt("selectedStickerPos", 3);
        activity = open(extras);
        // The flipper shows its first child right after such a launch.
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.pip_view_flipper)).getDisplayedChild());
        assertTrue(marked(3));
        assertEquals(Color.rgb(229, 102, 45), edge());

        // 99 lies past the 59 entries, so nothing is marked and little green reaches the edge.
        extras.putInt("selectedStickerPos", 99);
        activity = open(extras);
        for (int i = 0; i < 59; i++) {
            assertFalse(marked(i));
        }
        assertTrue(Color.green(edge()) < 20);
    }
}
