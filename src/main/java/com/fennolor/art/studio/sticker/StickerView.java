package com.fennolor.art.studio.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.fennolor.art.studio.decor.DecorData;
import com.fennolor.art.studio.decor.DecorView;

/**
 * A picture on the photo. While selected it shows the remove handle on its top-left corner and
 * the scale handle on its bottom-right one: a drag on the first removes it, a drag on the second
 * scales and turns it about its middle, and a drag on the picture moves it.
 */
public class StickerView extends DecorView {
    /**
     * Told when the user takes hold of a sticker, which is then the selected one.
     */
    public interface SelectedListener {
        void onStickerSelected(StickerView sticker);
    }

    private static final int MODE_DRAG = 0;
    private static final int MODE_SCALE = 1;
    private static final int MODE_REMOVE = 2;

    public Bitmap stickerBitmap;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final StickerData data;
    private final Bitmap removeBitmap;
    private final Bitmap scaleBitmap;
    private SelectedListener selectedListener;
    private int mode;
    private float lastX;
    private float lastY;
    /**
     * On screen: the top-left corner, the bottom-right corner and the middle.
     */
    private final float[] points = new float[6];

    /**
     * data is null for a new sticker, which gets the middle of the view and is selected; a sticker
     * that comes back brings its data.
     */
    public StickerView(Context context, Bitmap bitmap, StickerData data, Bitmap removeBitmap, Bitmap scaleBitmap, int resId, String path) {
        super(context);
        this.stickerBitmap = bitmap;
        this.removeBitmap = removeBitmap;
        this.scaleBitmap = scaleBitmap;
        this.placed = data != null;
        this.data = data != null ? data : new StickerData(resId, path);
        this.data.offsetX = -bitmap.getWidth() / 2.0f;
        this.data.offsetY = -bitmap.getHeight() / 2.0f;
    }

    public void setSelectedListener(SelectedListener listener) {
        selectedListener = listener;
    }

    public StickerData getStickerData() {
        return data;
    }

    @Override
    public DecorData getData() {
        return getStickerData();
    }

    @Override
    protected void getBounds(RectF bounds) {
        bounds.set(data.offsetX, data.offsetY, data.offsetX + stickerBitmap.getWidth(), data.offsetY + stickerBitmap.getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (!placed) {
            select();
        }
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    private void select() {
        setSelected(true);
        if (selectedListener != null) {
            selectedListener.onStickerSelected(this);
        }
    }

    private void mapPoints() {
        points[0] = data.offsetX;
        points[1] = data.offsetY;
        points[2] = data.offsetX + stickerBitmap.getWidth();
        points[3] = data.offsetY + stickerBitmap.getHeight();
        points[4] = data.offsetX + stickerBitmap.getWidth() / 2.0f;
        points[5] = data.offsetY + stickerBitmap.getHeight() / 2.0f;
        data.getMatrix().mapPoints(points);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(data.getMatrix());
        canvas.drawBitmap(stickerBitmap, data.offsetX, data.offsetY, paint);
        canvas.restore();
        if (isSelected()) {
            mapPoints();
            canvas.drawBitmap(removeBitmap, points[0] - removeBitmap.getWidth() / 2.0f, points[1] - removeBitmap.getHeight() / 2.0f, null);
            canvas.drawBitmap(scaleBitmap, points[2] - scaleBitmap.getWidth() / 2.0f, points[3] - scaleBitmap.getHeight() / 2.0f, null);
        }
    }

    /**
     * Whether (x, y) is within a handle's width of the point (hx, hy) where the handle is drawn.
     */
    private static boolean onHandle(Bitmap handle, float hx, float hy, float x, float y) {
        return Math.hypot(x - hx, y - hy) <= handle.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            mapPoints();
            if (isSelected() && onHandle(removeBitmap, points[0], points[1], x, y)) {
                mode = MODE_REMOVE;
            } else if (isSelected() && onHandle(scaleBitmap, points[2], points[3], x, y)) {
                mode = MODE_SCALE;
            } else if (contains(x, y)) {
                mode = MODE_DRAG;
            } else {
                // A touch elsewhere, on the photo or another decoration, takes the selection away.
                setSelected(false);
                return false;
            }
            select();
        }
        if (mode == MODE_DRAG) {
            return super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_MOVE && mode == MODE_SCALE) {
            // The finger's distance from the middle and its angle around it set the size and turn.
            float cx = points[4];
            float cy = points[5];
            double before = Math.hypot(lastX - cx, lastY - cy);
            if (before > 0) {
                float factor = (float) (Math.hypot(x - cx, y - cy) / before);
                float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                data.getMatrix().postScale(factor, factor, cx, cy);
                data.getMatrix().postRotate(degrees, cx, cy);
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP && mode == MODE_REMOVE) {
            ((ViewGroup) getParent()).removeView(this);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchUp();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
