package com.fennolor.art.studio.utils;

import android.graphics.ColorMatrix;

/**
 * The adjustments of the effect fragment, each from -100 to 100. The defaults, all 0, leave the
 * photo as it is.
 */
public class EffectSettings {
    /** Added to each colour channel, in levels of 0..255. */
    public int brightness;
    /** Stretches the channels around mid grey: -100 flattens to grey, 100 doubles. */
    public int contrast;
    /** -100 gives grey, 100 doubles the colour. */
    public int saturation;

    public EffectSettings() {
    }

    public EffectSettings(EffectSettings other) {
        brightness = other.brightness;
        contrast = other.contrast;
        saturation = other.saturation;
    }

    /**
     * Saturation first, then contrast around 128 and the brightness offset.
     */
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1 + saturation / 100f);
        float c = 1 + contrast / 100f;
        float offset = 128 * (1 - c) + brightness;
        matrix.postConcat(new ColorMatrix(new float[]{
                c, 0, 0, 0, offset,
                0, c, 0, 0, offset,
                0, 0, c, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
