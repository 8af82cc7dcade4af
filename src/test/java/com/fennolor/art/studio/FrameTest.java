package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.common.ShopConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** The frame panel with a downloaded pack of a green and a yellow frame. */
public class FrameTest extends EditorTest {
    private FrameEditorActivity activity;
    private Bitmap plain;
    private long time;
    /** The centre of the chosen frame on the screen. */
    private int cx;
    private int cy;

    @Before
    public void openWithPack() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File pack = new File(ShopConfig.getPackDir(RuntimeEnvironment.getApplication(), true), "hearts");
        pack.mkdirs();
        frame(new File(pack, "1.png"), Color.GREEN);
        frame(new File(pack, "2.png"), Color.YELLOW);
        activity = open(null);
        plain = photoArea();
    }

    /** A 200x200 frame: a 30 px border of the colour around a clear window. */
    private static void frame(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        canvas.clipRect(30, 30, 170, 170);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The screen above the panels. */
    private Bitmap photoArea() {
        Bitmap screen = screenshot(activity);
        return Bitmap.createBitmap(screen, 0, 0, screen.getWidth(), activity.findViewById(R.id.pip_view_flipper).getTop());
    }

    private ViewGroup items(int recyclerId) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(recyclerId)).getChildAt(0)).getChildAt(0);
    }

    /** Opens the pack and chooses one of its frames, then finds the square frame by its colour. */
    private void choosePackFrame(int frame, int color) {
        ViewGroup patterns = items(R.id.recyclerView_pattern);
        assertEquals(2, patterns.getChildCount());
        assertEquals("hearts", ((TextView) patterns.getChildAt(1).findViewById(R.id.text_overlay_item)).getText());
        patterns.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_container).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pattern_container).getVisibility());
        assertEquals(2, items(R.id.recyclerView_color).getChildCount());
        items(R.id.recyclerView_color).getChildAt(frame).performClick();
        idle();
        Bitmap area = photoArea();
        int left = area.getWidth(), right = -1, top = area.getHeight();
        for (int y = 0; y < area.getHeight(); y++) {
            for (int x = 0; x < area.getWidth(); x++) {
                if (area.getPixel(x, y) == color) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                }
            }
        }
        assertTrue(right > left);
        cx = (left + right) / 2;
        cy = top + (right - left) / 2;
    }

    /** Dispatches to the editor view a touch: action on pointer index, then x, y of each finger. */
    private void touch(int action, int index, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        time += 20;
        View editor = ((ViewGroup) activity.findViewById(R.id.layout_pip_main)).getChildAt(2);
        editor.dispatchTouchEvent(MotionEvent.obtain(0, time, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    private void drag(float x, float y, float dx) {
        touch(MotionEvent.ACTION_DOWN, 0, x, y);
        touch(MotionEvent.ACTION_MOVE, 0, x + dx / 2, y);
        touch(MotionEvent.ACTION_MOVE, 0, x + dx, y);
        touch(MotionEvent.ACTION_UP, 0, x + dx, y);
    }

    private int pixel(int x, int y) {
        return screenshot(activity).getPixel(x, y);
    }

    /** The screen's pixel at x, y is about the colour (the photo is a JPEG). */
    private void assertColor(int color, int x, int y) {
        int shown = pixel(x, y);
        assertTrue(Math.abs(Color.red(shown) - Color.red(color)) + Math.abs(Color.green(shown) - Color.green(color))
                + Math.abs(Color.blue(shown) - Color.blue(color)) < 60);
    }

    @Test
    public void packFrameHoldsThePhoto() {
        choosePackFrame(1, Color.YELLOW);
        assertColor(Color.RED, cx - 10, cy);
        assertColor(Color.BLUE, cx + 10, cy);

        drag(cx, cy, 40);
        assertColor(Color.RED, cx + 30, cy);
        drag(cx, 20, -80);
        assertColor(Color.RED, cx + 30, cy);
        assertColor(Color.BLUE, cx + 50, cy);

        // Pinch: the second finger goes from 200 to 400 px away from the first.
        touch(MotionEvent.ACTION_DOWN, 0, cx, cy - 100);
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, cx, cy - 100, cx, cy + 100);
        for (int y = 120; y <= 300; y += 20) {
            touch(MotionEvent.ACTION_MOVE, 0, cx, cy - 100, cx, cy + y);
        }
        touch(MotionEvent.ACTION_POINTER_UP, 1, cx, cy - 100, cx, cy + 300);
        touch(MotionEvent.ACTION_UP, 0, cx, cy - 100);
        assertColor(Color.RED, cx + 55, cy);

        click(activity, R.id.hide_color_container);
        items(R.id.recyclerView_pattern).getChildAt(0).performClick();
        idle();
        assertTrue(plain.sameAs(photoArea()));
    }

    @Test
    public void turnNearMinus180SnapsWithGuides() {
        choosePackFrame(0, Color.GREEN);
        touch(MotionEvent.ACTION_DOWN, 0, cx, cy);
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, cx, cy, cx + 60, cy);
        for (int degrees = 10; degrees <= 178; degrees += 12) {
            double r = Math.toRadians(degrees);
            touch(MotionEvent.ACTION_MOVE, 0, cx, cy, cx + (float) (60 * Math.cos(r)), cy + (float) (60 * Math.sin(r)));
            if (degrees == 94) {
                // A clockwise turn of the fingers turns the photo clockwise: its red left half is on top.
                assertColor(Color.RED, cx + 20, cy - 30);
                assertColor(Color.BLUE, cx + 20, cy + 30);
            }
        }
        assertColor(Color.BLUE, cx - 20, cy + 20);
        assertColor(Color.RED, cx + 20, cy + 20);
        int dark = 0;
        for (int x = cx - 60; x < cx + 60; x++) {
            dark += Color.red(pixel(x, cy)) + Color.blue(pixel(x, cy)) < 100 ? 1 : 0;
        }
        assertTrue(dark > 0);
    }
}
