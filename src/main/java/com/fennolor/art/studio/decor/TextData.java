package com.fennolor.art.studio.decor;

import android.graphics.Matrix;

public class TextData extends DecorData {
    public boolean isLocked() {
        return false;
    }

    public Matrix getMatrix() {
        return new Matrix();
    }
}
