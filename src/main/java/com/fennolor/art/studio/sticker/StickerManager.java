package com.fennolor.art.studio.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.decor.DecorationManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Keeps one sticker selected at a time and rebuilds the stickers that the saved state kept.
 */
public class StickerManager {
    private static WeakReference<StickerView> selected = new WeakReference<>(null);

    /**
     * A listener that, when a sticker of container is taken hold of, takes the selection from the
     * container's other children.
     */
    public static StickerView.SelectedListener getSelectedListener(final FrameLayout container) {
        return new StickerView.SelectedListener() {
            @Override
            public void onStickerSelected(StickerView sticker) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    if (child != sticker) {
                        child.setSelected(false);
                    }
                }
                selected = new WeakReference<>(sticker);
            }
        };
    }

    /**
     * Rebuilds the stickers that DecorationManager.saveState kept, each at its former place among
     * the container's children. A sticker whose file is gone is left out.
     */
    public void restore(FragmentActivity activity, FrameLayout container) {
        List<Bundle> kept = DecorationManager.getKept();
        if (kept == null) {
            return;
        }
        Bitmap removeBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.remove_text);
        Bitmap scaleBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.scale_text);
        for (Bundle entry : kept) {
            if (entry.containsKey(StickerData.RES_ID)) {
                StickerData data = new StickerData(entry);
                Bitmap bitmap = data.path == null ? BitmapFactory.decodeResource(activity.getResources(), data.resId)
                        : BitmapFactory.decodeFile(data.path);
                if (bitmap != null) {
                    StickerView sticker = new StickerView(activity, bitmap, data, removeBitmap, scaleBitmap, data.resId, data.path);
                    sticker.setSelectedListener(getSelectedListener(container));
                    DecorationManager.addAt(container, sticker, entry);
                }
            }
        }
    }

    /**
     * True when the sticker last taken hold of is still on the screen and at rest, not selected.
     * With no such sticker the manager has nothing to be idle with, and back may offer to leave.
     */
    public boolean isIdle() {
        StickerView sticker = selected.get();
        return sticker != null && sticker.isAttachedToWindow() && !sticker.isSelected();
    }
}
