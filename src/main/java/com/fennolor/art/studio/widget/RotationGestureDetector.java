package com.fennolor.art.studio.widget;

import android.view.MotionEvent;

/**
 * Follows the first two fingers on the screen and reports how far the line through them has
 * turned since the second finger went down.
 */
public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;

    public interface OnRotateListener {
        void onRotate(RotationGestureDetector detector);
    }

    private final OnRotateListener listener;
    private int firstPointerId = INVALID_POINTER_ID;
    private int secondPointerId = INVALID_POINTER_ID;
    private double startAngle;
    private float angle;

    public RotationGestureDetector(OnRotateListener listener) {
        this.listener = listener;
    }

    /**
     * Degrees in -180..180 between the line through the two fingers when the second one went down
     * and that line now. Turning the fingers clockwise on the screen makes it negative, so that
     * Matrix.postRotate(-angle) turns a picture with them.
     */
    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(0);
                secondPointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId == INVALID_POINTER_ID) {
                    secondPointerId = event.getPointerId(event.getActionIndex());
                    startAngle = lineAngle(event);
                    angle = 0.0f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId != INVALID_POINTER_ID) {
                    float degrees = (float) Math.toDegrees(startAngle - lineAngle(event)) % 360.0f;
                    if (degrees < -180.0f) {
                        degrees += 360.0f;
                    } else if (degrees > 180.0f) {
                        degrees -= 360.0f;
                    }
                    angle = degrees;
                    if (listener != null) {
                        listener.onRotate(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either of the two fingers ends the turn; the one left leads the next.
                int liftedId = event.getPointerId(event.getActionIndex());
                if (liftedId == firstPointerId || liftedId == secondPointerId) {
                    firstPointerId = liftedId == firstPointerId ? secondPointerId : firstPointerId;
                    secondPointerId = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = INVALID_POINTER_ID;
                secondPointerId = INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        return true;
    }

    /** Angle in radians of the line from the first finger to the second, in screen axes. */
    private double lineAngle(MotionEvent event) {
        int first = event.findPointerIndex(firstPointerId);
        int second = event.findPointerIndex(secondPointerId);
        return Math.atan2(event.getY(second) - event.getY(first), event.getX(second) - event.getX(first));
    }
}
