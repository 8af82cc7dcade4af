package com.fennolor.art.studio.adapter.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

public class PatternAdapter {
    public interface PatternCallback {
        void onPatternDecoded(Bitmap bitmap);

        void onPatternSelected(int frameIndex, Bitmap patternBitmap);

        void onPatternReset();
    }

    public RecyclerView.Adapter adapter;
    public Bitmap cachedBitmap;

    public PatternAdapter(Context context, PatternCallback callback, LinearLayout patternContainer, LinearLayout colorContainer,
                          RecyclerView colorRecycler, int defaultColor, int selectedColor) {
    }

    public void setColors(Context context, int defaultColor, int selectedColor) {
    }

    public void selectFrame(int index, int colorIndex) {
    }

    public void selectPackFrame(String packId, int frameRes) {
    }

    public void selectPackFrame(String packId) {
    }
}
