package com.fennolor.art.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.crop.CropView;

import cas.galaxy.overlay.photo.app.R;

import org.junit.Before;
import org.junit.Test;

/** The crop screen over the photo, its ratios, a corner drag, apply and cancel. */
public class CropTest extends EditorTest {
    FrameEditorActivity activity;
    View cropView;

    void openCrop() {
        click(activity, R.id.button_pip_crop);
        cropView = ((ViewGroup) activity.findViewById(R.id.crop_view_container)).getChildAt(0);
    }

    @Before
    public void openWithoutFrame() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("selectedFrameType", -2);
        activity = open(extras);
    }

    /** The screen's pixel at (x, y) of the view's own frame. */
    int pixel(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return screenshot(activity).getPixel(at[0] + (int) x, at[1] + (int) y);
    }

    /** The photo as the crop view shows it: tinted outside the crop rectangle. */
    boolean tinted(float x, float y) {
        int p = pixel(cropView, x, y);
        return Math.max(Color.red(p), Color.blue(p)) < 150;
    }

    boolean marked(int buttonId) {
        Bitmap selected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.crop_border_selected);
        return pixel(activity.findViewById(buttonId), 3, 3) == selected.getPixel(4, 4);
    }

    void touch(int action, float x, float y) {
        int[] at = new int[2];
        cropView.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
        idle();
    }

    /** Red and coloured pixels of the shown photo along its middle row and its middle column. */
    int[] photoSpan() {
        Bitmap shot = screenshot(activity);
        int[] span = new int[3];
        for (int i = 0; i < shot.getHeight(); i++) {
            int row = shot.getPixel(Math.min(i, shot.getWidth() - 1), 260);
            int column = shot.getPixel(160, i);
            if (i < shot.getWidth() && Color.green(row) < 80 && Color.red(row) + Color.blue(row) > 200) {
                span[0]++;
                if (Color.red(row) > 200)
                    span[2]++;
            }
            if (Color.green(column) < 80 && Color.red(column) + Color.blue(column) > 200)
                span[1]++;
        }
        return span;
    }

    @Test
    public void squareCropShrunkByACornerBecomesThePhoto() {
        openCrop();
        // The 400x300 photo is shown at 3/4 from (10, 10) of the crop view, wholly inside the crop.
        assertTrue(marked(R.id.button1));
        assertTrue(!tinted(20, 120) && !tinted(300, 120));

        click(activity, R.id.button2);
        assertTrue(marked(R.id.button2));
        assertTrue(!marked(R.id.button1));
        // 1:1 keeps the full height, 225, and centres as much width: 47.5..272.5.
        assertTrue(tinted(20, 120) && tinted(300, 120) && !tinted(60, 120) && !tinted(260, 230));

        // The bottom-right corner dragged 60 left (and, square, 60 up) leaves 165 on a side.
        touch(MotionEvent.ACTION_DOWN, 272, 234);
        touch(MotionEvent.ACTION_MOVE, 212, 200);
        touch(MotionEvent.ACTION_UP, 212, 200);
        assertTrue(tinted(240, 120) && tinted(100, 200) && !tinted(200, 160));

        // Applied, the photo is the 220x220 part from (50, 0): 150 red columns, then 70 blue.
        click(activity, R.id.button_apply_action);
        assertNull(activity.findViewById(R.id.crop_view_container));
        int[] span = photoSpan();
        assertEquals(span[0], span[1], 2);
        assertEquals(150f / 220, span[2] / (float) span[0], 0.02);
    }

    @Test
    public void cancelLeavesThePhoto() {
        int[] before = photoSpan();
        openCrop();
        click(activity, R.id.button2);
        click(activity, R.id.button_cancel_action);
        assertNull(activity.findViewById(R.id.crop_view_container));
        assertArrayEquals(before, photoSpan());
        assertEquals(4f / 3, before[0] / (float) before[1], 0.02);
    }

    @Test
    public void aPathThatIsNoImageGivesAnEmptyCropView() {
        CropView view = new CropView(activity, "/no/such/photo.jpg", 320, 480, null, 1);
        view.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        assertFalse(view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0)));
        view.setMode(1);
    }
}
