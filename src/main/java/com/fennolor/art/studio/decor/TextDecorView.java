package com.fennolor.art.studio.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Draws its text under its matrix through DecorationManager.drawText, as the saved file does.
 */
public class TextDecorView extends DecorView {
    private final TextData data;

    /**
     * placed is false for a new text, which gets the middle of the view, and true for one that
     * comes back with its place.
     */
    public TextDecorView(Context context, TextData data, boolean placed) {
        super(context);
        this.data = data;
        this.placed = placed;
    }

    public TextData getTextData() {
        return data;
    }

    @Override
    public DecorData getData() {
        return getTextData();
    }

    /**
     * The width that the saved file lays the text out in, so that both wrap it alike.
     */
    private int screenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void getBounds(RectF bounds) {
        DecorationManager.getTextBounds(data, screenWidth(), bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (!data.isLocked()) {
            canvas.concat(data.getMatrix());
        }
        DecorationManager.drawText(canvas, data, screenWidth());
        canvas.restore();
    }
}
