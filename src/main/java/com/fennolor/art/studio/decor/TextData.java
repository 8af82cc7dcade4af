package com.fennolor.art.studio.decor;

import android.os.Bundle;

/**
 * A text on the photo: its words, colour, size in pixels and place.
 */
public class TextData extends DecorData {
    static final String TEXT = "text";
    private static final String COLOR = "color";
    private static final String SIZE = "size";

    private final String text;
    private final int color;
    private final float size;

    public TextData(String text, int color, float size) {
        this.text = text;
        this.color = color;
        this.size = size;
    }

    TextData(Bundle state) {
        super(state);
        text = state.getString(TEXT);
        color = state.getInt(COLOR);
        size = state.getFloat(SIZE);
    }

    @Override
    public void save(Bundle state) {
        super.save(state);
        state.putString(TEXT, text);
        state.putInt(COLOR, color);
        state.putFloat(SIZE, size);
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }

    /**
     * A locked text would keep the screen's own coordinates instead of its matrix; the editor has
     * no control that locks one.
     */
    public boolean isLocked() {
        return false;
    }
}
