package com.fennolor.art.studio.decor;

import android.graphics.Matrix;

public class DecorMatrix extends Matrix {
    public DecorMatrix() {
    }

    public DecorMatrix(Matrix src) {
        super(src);
    }
}
