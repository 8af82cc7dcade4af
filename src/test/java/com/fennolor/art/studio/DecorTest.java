package com.fennolor.art.studio;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.decor.DecorView;

import java.lang.reflect.Field;

/** Touches on the screen and where a decoration sits. */
public abstract class DecorTest extends EditorTest {
    protected static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** A finger put down at (x0, y0), moved in two steps to (x1, y1) and lifted. */
    protected static void drag(Activity activity, float x0, float y0, float x1, float y1) {
        touch(activity, MotionEvent.ACTION_DOWN, x0, y0);
        touch(activity, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(activity, MotionEvent.ACTION_MOVE, x1, y1);
        touch(activity, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Where the point (x, y) of the decoration, (0, 0) being its middle, is on the screen. */
    protected static PointF onScreen(DecorView view, float x, float y) {
        float[] point = {x, y};
        view.getData().getMatrix().mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** The point of the photo, in its own pixels, under the decoration's middle. */
    protected static PointF onPhoto(FrameEditorActivity activity, DecorView view) throws Exception {
        Field field = FrameEditorActivity.class.getDeclaredField("frameMatrix");
        field.setAccessible(true);
        Matrix inverse = new Matrix();
        ((Matrix) field.get(activity)).invert(inverse);
        PointF middle = onScreen(view, 0, 0);
        float[] point = {middle.x, middle.y};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }
}
