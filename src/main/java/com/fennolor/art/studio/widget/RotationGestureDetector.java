package com.fennolor.art.studio.widget;

import android.view.MotionEvent;

public class RotationGestureDetector {
    public interface OnRotateListener {
        void onRotate(RotationGestureDetector detector);
    }

    public RotationGestureDetector(OnRotateListener listener) {
    }

    public float getAngle() {
        return 0;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
