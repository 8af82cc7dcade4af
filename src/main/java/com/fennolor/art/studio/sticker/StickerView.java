package com.fennolor.art.studio.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.fennolor.art.studio.decor.DecorData;
import com.fennolor.art.studio.decor.DecorView;

public class StickerView extends DecorView {
    public interface SelectedListener {
    }

    public Bitmap stickerBitmap;
    public Paint paint = new Paint();

    public StickerView(Context context, Bitmap bitmap, StickerData data, Bitmap removeBitmap, Bitmap scaleBitmap, int resId, String path) {
        super(context);
    }

    public void setTextAndStickerSelectedListner(SelectedListener listener) {
    }

    public StickerData getStickerData() {
        return new StickerData();
    }

    @Override
    public DecorData getData() {
        return getStickerData();
    }
}
