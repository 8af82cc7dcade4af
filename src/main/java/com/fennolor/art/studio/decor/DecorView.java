package com.fennolor.art.studio.decor;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;

public abstract class DecorView extends View {
    public interface OnDecorTouchUpListener {
        void onDecorTouchUp(DecorData data);
    }

    public DecorView(Context context) {
        super(context);
    }

    public abstract DecorData getData();

    public void setMatrix(Matrix matrix) {
    }

    public void setOnDecorateViewTouchUp(OnDecorTouchUpListener listener) {
    }
}
