/*
 * Makes a Matrix parcelable. writeToParcel copies the nine values out through getValues and writes
 * them as one float array. CREATOR reads that array back into a fresh matrix through setValues, in
 * the same order. DecorData saves both its on-screen and its photo-relative matrix this way.
 */
package com.fennolor.art.studio.decor;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Matrix that can be kept in a Bundle: it is parcelled as its nine values.
 */
public class DecorMatrix extends Matrix implements Parcelable {
    public static final Creator<DecorMatrix> CREATOR = new Creator<DecorMatrix>() {
        @Override
        public DecorMatrix createFromParcel(Parcel in) {
            float[] values = new float[9];
            // readFloatArray needs an array as long as the one written, so this length must stay
            // nine to match writeToParcel.
            in.readFloatArray(values);
            DecorMatrix matrix = new DecorMatrix();
            matrix.setValues(values);
            return matrix;
        }

        @Override
        public DecorMatrix[] newArray(int size) {
            return new DecorMatrix[size];
        }
    };

    public DecorMatrix() {
    }

    public DecorMatrix(Matrix src) {
        super(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        float[] values = new float[9];
        getValues(values);
        dest.writeFloatArray(values);
    }
}
