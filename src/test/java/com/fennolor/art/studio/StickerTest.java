/*
 * Checks decorations over the editor's photo: stickers from the panel or added directly, and a
 * typed text. It follows how they are moved, scaled, removed, carried through rotations, loaded
 * from a downloaded pack and drawn into the saved file. Each test opens the editor with open(null)
 * and finds placed decorations as children of sticker_view_container, in the order they were
 * added. Places are compared in two frames. onScreen maps a point in the decoration's own
 * coordinates, where the tests take (0, 0) as its centre and half its size as a corner. onPhoto
 * gives where it lies on the photo.
 */
package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.common.ShopConfig;
import com.fennolor.art.studio.decor.DecorView;
import com.fennolor.art.studio.sticker.OverlayItem;
import com.fennolor.art.studio.sticker.StickerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

public class StickerTest extends DecorTest {
    private static void assertShown(Bitmap screen, PointF at, int color) {
        assertEquals(color, screen.getPixel((int) at.x, (int) at.y));
    }

    /**
     * Half a pixel of slack on each axis absorbs float rounding.
     */
    private static void assertSamePlace(PointF expected, PointF actual) {
        assertEquals(expected.x, actual.x, 0.5f);
        assertEquals(expected.y, actual.y, 0.5f);
    }

    /** The panel's tabs and grid, then a tapped sticker is dragged, scaled, follows rotate right and is removed. */
    @Test
    public void stickerIsAddedMovedScaledTurnedWithThePhotoAndRemoved() throws Exception {
        FrameEditorActivity activity = open(null);
        click(activity, R.id.button_pip_sticker);
        LinearLayout tabs = activity.findViewById(R.id.sticker_shop_tabs);
        GridView grid = activity.findViewById(R.id.sticker_shop_grid);
        // The first tab, Light, lists 46 stickers; clicking the second, Text, must refill the same
        // grid with 98.
        assertEquals("Light", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(46, grid.getCount());
        assertEquals("Text", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(98, grid.getCount());

        // Position 2 of the Text tab is its third picture, sticker_text_003, whose centre colour
        // is the expectation below.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        idle();
        FrameLayout container = activity.findViewById(R.id.sticker_view_container);
        assertEquals(1, container.getChildCount());
        StickerView sticker = (StickerView) container.getChildAt(0);
        Bitmap picture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker_text_003);
        int color = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        click(activity, R.id.button_pip_sticker);
        PointF middle = onScreen(sticker, 0, 0);
        assertShown(screenshot(activity), middle, color);

        drag(activity, middle.x, middle.y, 100, 180);
        assertSamePlace(new PointF(100, 180), onScreen(sticker, 0, 0));
        assertShown(screenshot(activity), new PointF(100, 180), color);

        // The drag starts on the corner at plus half the picture's width and height and pulls 20
        // px further out; mapRadius(1) above 1.5 means the matrix now scales by more than 1.5.
        PointF handle = onScreen(sticker, picture.getWidth() / 2f, picture.getHeight() / 2f);
        drag(activity, handle.x, handle.y, handle.x + 20, handle.y + 20);
        assertTrue(sticker.getStickerData().getMatrix().mapRadius(1) > 1.5f);

        // The photo point is taken before the layout panel is opened for its rotate button, and
        // must not change after a quarter turn while the screen point moves from x 100 to past
        // 200.
        PointF onPhoto = onPhoto(activity, sticker);
        click(activity, R.id.button_pip_layout);
        click(activity, R.id.button_straighten_rotate_right);
        assertSamePlace(onPhoto, onPhoto(activity, sticker));
        middle = onScreen(sticker, 0, 0);
        assertTrue(middle.x > 200);
        assertShown(screenshot(activity), middle, color);

        // A tap, down and up with no move, on the opposite corner removes the sticker and leaves
        // the container empty.
        PointF remove = onScreen(sticker, -picture.getWidth() / 2f, -picture.getHeight() / 2f);
        touch(activity, MotionEvent.ACTION_DOWN, remove.x, remove.y);
        touch(activity, MotionEvent.ACTION_UP, remove.x, remove.y);
        assertEquals(0, container.getChildCount());
    }

    /** A sticker that is only added, never touched, keeps its part of the photo when the photo turns. */
    @Test
    public void newStickerFollowsARotationOfThePhoto() throws Exception {
        FrameEditorActivity activity = open(null);
        // Added through the activity with no touch at all, so the check covers a sticker placed
        // only by being added.
        activity.addSticker(new OverlayItem(R.drawable.sticker_light_001), 0);
        idle();
        FrameLayout container = activity.findViewById(R.id.sticker_view_container);
        StickerView sticker = (StickerView) container.getChildAt(0);
        PointF onPhoto = onPhoto(activity, sticker);
        PointF before = onScreen(sticker, 0, 0);
        click(activity, R.id.button_straighten_rotate_left);
        assertSamePlace(onPhoto, onPhoto(activity, sticker));
        // A shift of more than 10 px on screen proves the rotation moved it rather than leaving it
        // still.
        assertTrue(Math.abs(onScreen(sticker, 0, 0).x - before.x) > 10);
    }

    /** A pack that the shop downloaded gets a tab, which useSticker opens; its stickers come from its files, by name. */
    @Test
    public void downloadedPackGetsATabOfItsFiles() throws Exception {
        FrameEditorActivity activity = open(null);
        File pack = new File(ShopConfig.getPackDir(activity, false), "Hearts");
        pack.mkdirs();
        // File names come from the size: 30 gives 'a' + 3, d.png, and 20 gives c.png.
        for (int size : new int[] {30, 20})
            try (FileOutputStream out = new FileOutputStream(new File(pack, (char) ('a' + size / 10) + ".png"))) {
                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        // Acts as the shop returning with request code 2311, a completed download and Hearts as
        // the pack to use.
        activity.onActivityResult(2311, Activity.RESULT_OK,
                new Intent().putExtra("is_download_completed", true).putExtra("is_use_sticker", "Hearts"));
        idle();
        LinearLayout tabs = activity.findViewById(R.id.sticker_shop_tabs);
        // The pack's tab follows Light and Text, at index 2, and its grid lists both files.
        assertEquals("Hearts", ((TextView) tabs.getChildAt(2)).getText().toString());
        GridView grid = activity.findViewById(R.id.sticker_shop_grid);
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 0, 0);
        idle();
        FrameLayout container = activity.findViewById(R.id.sticker_view_container);
        // A width of 20 shows the first item is c.png, so the items are ordered by name, not by
        // the order they were written.
        assertEquals(20, ((StickerView) container.getChildAt(0)).stickerBitmap.getWidth());
    }

    /** A sticker and a text are drawn into the saved file where they were, which a faded photo makes a .png. */
    @Test
    public void savedFileShowsDecorationsWhereTheyWere() throws Exception {
        // AsyncTasks now run at once on the calling thread, so the save has finished when the
        // click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted beforehand so saving goes ahead without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FrameEditorActivity activity = open(null);
        activity.addSticker(new OverlayItem(R.drawable.sticker_light_001), 0);
        idle();
        FrameLayout container = activity.findViewById(R.id.sticker_view_container);
        StickerView sticker = (StickerView) container.getChildAt(0);
        drag(activity, onScreen(sticker, 0, 0).x, onScreen(sticker, 0, 0).y, 100, 180);
        click(activity, R.id.button_pip_text);
        ((EditText) activity.findViewById(R.id.decor_text_input)).setText("Hello");
        click(activity, R.id.decor_text_done);
        click(activity, R.id.button_pip_blender);
        SeekBar bar = activity.findViewById(R.id.skb_pip_foreground);
        bar.setProgress(100);
        // setProgress does not call onStopTrackingTouch, so the test calls it as the end of a drag
        // would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        click(activity, R.id.button_save_pip_image);
        // The saved file's path comes from the imagePath extra of the activity the save starts.
        String path = shadowOf(activity).getNextStartedActivity().getStringExtra("imagePath");
        assertTrue(path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Photo points are taken against a 400-wide photo: a 1200-wide file gives scale 3, so
        // photo point (50, 60) is read at (150, 180).
        float scale = saved.getWidth() / 400f;
        PointF at = onPhoto(activity, sticker);
        // The sticker's own pixel at (24, 24) must appear exactly at its photo point, which the
        // lossless .png keeps.
        assertEquals(sticker.stickerBitmap.getPixel(24, 24), saved.getPixel((int) (at.x * scale), (int) (at.y * scale)));
        at = onPhoto(activity, (DecorView) container.getChildAt(1));
        int light = 0;
        // Counts pixels with green above 200 along a 40 px row through the text's centre (child
        // 1); more than 3 means the text was drawn.
        for (int x = -20; x < 20; x++)
            light += Color.green(saved.getPixel((int) (at.x * scale) + x, (int) (at.y * scale))) > 200 ? 1 : 0;
        assertTrue(light > 3);
    }
}
