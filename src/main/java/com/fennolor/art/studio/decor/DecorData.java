package com.fennolor.art.studio.decor;

import android.graphics.Matrix;

public class DecorData {
    public void applyMatrix(Matrix transform) {
    }

    public DecorMatrix getPreviousMatrix() {
        return null;
    }

    public Matrix getMatrix() {
        return new Matrix();
    }
}
