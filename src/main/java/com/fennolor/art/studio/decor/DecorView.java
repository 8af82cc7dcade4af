package com.fennolor.art.studio.decor;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A child of the sticker container: it fills the container and draws its decoration under the
 * matrix of its data. A touch that starts on the decoration drags it; any other touch goes on to
 * the views below.
 */
public abstract class DecorView extends View {
    public interface OnDecorTouchUpListener {
        void onDecorTouchUp(DecorData data);
    }

    /**
     * False until the decoration has a place; a new one gets the middle of the view at its first
     * layout.
     */
    protected boolean placed;
    private OnDecorTouchUpListener touchUpListener;
    private float lastX;
    private float lastY;
    private final RectF bounds = new RectF();
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];

    public DecorView(Context context) {
        super(context);
    }

    public abstract DecorData getData();

    /**
     * The decoration's rectangle in its own coordinates, before its matrix.
     */
    protected abstract void getBounds(RectF bounds);

    public void setMatrix(Matrix matrix) {
        getData().getMatrix().set(matrix);
        invalidate();
    }

    public void setOnDecorateViewTouchUp(OnDecorTouchUpListener listener) {
        touchUpListener = listener;
    }

    /**
     * Hands the data to the listener when a touch on the decoration ends, and when a new
     * decoration gets its first place, so that it follows the photo from then on.
     */
    protected void touchUp() {
        if (touchUpListener != null) {
            touchUpListener.onDecorTouchUp(getData());
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (!placed) {
            placed = true;
            getData().getMatrix().setTranslate(width / 2.0f, height / 2.0f);
            touchUp();
        }
    }

    /**
     * Whether the point (in this view's coordinates) lies on the decoration.
     */
    protected boolean contains(float x, float y) {
        getData().getMatrix().invert(inverse);
        point[0] = x;
        point[1] = y;
        inverse.mapPoints(point);
        getBounds(bounds);
        return bounds.contains(point[0], point[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                getData().getMatrix().postTranslate(x - lastX, y - lastY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchUp();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
