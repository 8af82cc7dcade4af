/*
 * Tests the frame panel with a pack written to disk before the editor opens: two 200x200 PNGs,
 * green 1.png and yellow 2.png, each a 30 px border around a transparent middle. choosePackFrame
 * picks a frame and finds its centre from the border colour. The tests then send synthetic touches
 * to the editor view and check screen pixels, and plain keeps the photo area from before any
 * frame.
 */
package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.common.ShopConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** The frame panel with a downloaded pack of two frames. */
public class FrameTest extends EditorTest {
    private FrameEditorActivity activity;
    private Bitmap plain;
    private long time;
    private int cx;
    private int cy;

    @Before
    public void openWithPack() throws Exception {
        // Runs AsyncTasks on the calling thread, so work the editor hands them is done when idle
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File pack = new File(ShopConfig.getPackDir(RuntimeEnvironment.getApplication(), true), "hearts");
        pack.mkdirs();
        for (int color : new int[] {Color.GREEN, Color.YELLOW}) {
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            canvas.clipRect(30, 30, 170, 170);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            try (FileOutputStream out = new FileOutputStream(new File(pack, color == Color.GREEN ? "1.png" : "2.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        activity = open(null);
        plain = photoArea();
    }

    /** The screen above the panels. */
    private Bitmap photoArea() {
        Bitmap screen = screenshot(activity);
        return Bitmap.createBitmap(screen, 0, 0, screen.getWidth(), activity.findViewById(R.id.pip_view_flipper).getTop());
    }

    /** Opens the pack, chooses one of its frames and finds the frame's centre. */
    private void choosePackFrame(int frame, int color) {
        assertEquals(2, itemCount(activity, R.id.recyclerView_pattern));
        item(activity, R.id.recyclerView_pattern, 1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_container).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pattern_container).getVisibility());
        assertEquals(2, itemCount(activity, R.id.recyclerView_color));
        item(activity, R.id.recyclerView_color, frame).performClick();
        idle();
        // The frame is square and centred across the screen.
        Bitmap area = photoArea();
        cx = area.getWidth() / 2;
        int top = 0, left = 0;
        // Walks down the middle column to the first border pixel, the frame's top edge, then along
        // that row from the left to its left edge.
        while (area.getPixel(cx, top) != color) {
            top++;
        }
        while (area.getPixel(left, top) != color) {
            left++;
        }
        // A square frame is as tall as wide, so its half-height equals cx - left; e.g. top 50,
        // left 100 and cx 200 give cy 150.
        cy = top + cx - left;
    }

    /** Dispatches to the editor view an action on pointer index, then x, y of each finger. */
    private void touch(int action, int index, float... xy) {
        int count = xy.length / 2;
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The editor view is the main layout's third child; a change of that order sends the
        // events to another view.
        View editor = ((ViewGroup) activity.findViewById(R.id.layout_pip_main)).getChildAt(2);
        // The pointer index is shifted into the action's index bits, which ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP read to know which finger changed.
        editor.dispatchTouchEvent(MotionEvent.obtain(0, time += 20, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    private void drag(float x, float y, float dx) {
        touch(MotionEvent.ACTION_DOWN, 0, x, y);
        touch(MotionEvent.ACTION_MOVE, 0, x + dx, y);
        touch(MotionEvent.ACTION_UP, 0, x + dx, y);
    }

    /** The photo is a JPEG: its red and blue are near. */
    private void assertColor(int color, int x, int y) {
        int shown = screenshot(activity).getPixel(x, y);
        // Compares only red and blue, with a summed difference under 60, since JPEG shifts the
        // photo's colours a little.
        assertTrue(Math.abs(Color.red(shown) - Color.red(color)) + Math.abs(Color.blue(shown) - Color.blue(color)) < 60);
    }

    @Test
    public void packFrameHoldsThePhoto() {
        choosePackFrame(1, Color.YELLOW);
        assertColor(Color.RED, cx - 10, cy);
        assertColor(Color.BLUE, cx + 10, cy);

        drag(cx, cy, 40);
        // The 40 px drag moved the red half's edge from cx to cx + 40, so cx + 30 is now red.
        assertColor(Color.RED, cx + 30, cy);
        drag(cx, 20, -80);
        assertColor(Color.RED, cx + 30, cy);

        // Pinch: the fingers 200, then 400 px apart.
        touch(MotionEvent.ACTION_DOWN, 0, cx, cy - 100);
        // The fingers start 200 px apart, then the second moves down in 20 px steps until they are
        // 400 px apart.
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, cx, cy - 100, cx, cy + 100);
        for (int y = 120; y <= 300; y += 20) {
            touch(MotionEvent.ACTION_MOVE, 0, cx, cy - 100, cx, cy + y);
        }
        touch(MotionEvent.ACTION_POINTER_UP, 1, cx, cy - 100, cx, cy + 300);
        touch(MotionEvent.ACTION_UP, 0, cx, cy - 100);
        // The spread enlarges the photo, so red reaches cx + 55, past the cx + 40 the drag alone
        // gave.
        assertColor(Color.RED, cx + 55, cy);

        click(activity, R.id.hide_color_container);
        item(activity, R.id.recyclerView_pattern, 0).performClick();
        idle();
        assertTrue(plain.sameAs(photoArea()));
    }

    @Test
    public void turnNearMinus180SnapsWithGuides() {
        choosePackFrame(0, Color.GREEN);
        touch(MotionEvent.ACTION_DOWN, 0, cx, cy);
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, cx, cy, cx + 60, cy);
        // The second finger circles the first at radius 60 from 10 to 178 degrees in 12-degree
        // steps; y grows downward, so this is a clockwise turn.
        for (int degrees = 10; degrees <= 178; degrees += 12) {
            double r = Math.toRadians(degrees);
            touch(MotionEvent.ACTION_MOVE, 0, cx, cy, cx + (float) (60 * Math.cos(r)), cy + (float) (60 * Math.sin(r)));
            if (degrees == 94) {
                // Turned clockwise with the fingers, the photo's red left half is on top.
                assertColor(Color.RED, cx + 20, cy - 30);
                assertColor(Color.BLUE, cx + 20, cy + 30);
            }
        }
        // At 178 degrees the photo is half turned: blue on the left, red on the right.
        assertColor(Color.BLUE, cx - 20, cy + 20);
        assertColor(Color.RED, cx + 20, cy + 20);
        // The guides cross the centre.
        Bitmap screen = screenshot(activity);
        int x = cx - 60;
        // Walks right from cx - 60 until a dark pixel, red plus blue at most 100; finding none
        // before cx + 60 fails the test.
        while (Color.red(screen.getPixel(x, cy)) + Color.blue(screen.getPixel(x, cy)) > 100) {
            assertTrue(++x < cx + 60);
        }
    }
}
