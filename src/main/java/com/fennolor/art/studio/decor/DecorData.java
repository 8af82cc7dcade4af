package com.fennolor.art.studio.decor;

import android.graphics.Matrix;
import android.os.Bundle;

/**
 * Where a decoration sits. getMatrix is its on-screen matrix. The previous matrix, once recorded,
 * is its place relative to the photo: the on-screen matrix with the photo's transform undone, so
 * that the previous matrix followed by the photo's new transform puts the decoration back over
 * the same part of the photo.
 */
public class DecorData {
    private static final String MATRIX = "matrix";
    private static final String PREVIOUS = "previous";

    private final DecorMatrix matrix = new DecorMatrix();
    private DecorMatrix previous;

    public DecorData() {
    }

    /**
     * The data that save wrote into state.
     */
    protected DecorData(Bundle state) {
        matrix.set(state.getParcelable(MATRIX));
        previous = state.getParcelable(PREVIOUS);
    }

    /**
     * Records the place relative to the photo shown under transform: the matrix followed by the
     * inverse of transform. A transform that cannot be inverted leaves the last record.
     */
    public void applyMatrix(Matrix transform) {
        Matrix inverse = new Matrix();
        if (transform.invert(inverse)) {
            previous = new DecorMatrix(matrix);
            previous.postConcat(inverse);
        }
    }

    /**
     * Null until applyMatrix has recorded a place; the activity moves only decorations that have
     * one. applyMatrix replaces it and never changes it, so it may be shared.
     */
    public DecorMatrix getPreviousMatrix() {
        return previous;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Writes the matrices into state, for the constructor that takes a Bundle.
     */
    public void save(Bundle state) {
        state.putParcelable(MATRIX, new DecorMatrix(matrix));
        state.putParcelable(PREVIOUS, previous);
    }
}
