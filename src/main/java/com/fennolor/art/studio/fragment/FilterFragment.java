package com.fennolor.art.studio.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.Fragment;

import com.fennolor.art.studio.catalog.OverlayCatalog;

/**
 * Lays the chosen overlay over the current bitmap, stretched to its size at the set opacity, and
 * hands the result to the listener. Used as a plain object: it is never added to a manager, so
 * the host activity gives it resources.
 */
public class FilterFragment extends Fragment {
    public interface FilterListener {
        void onFilterApplied(Bitmap result);
    }

    private Bitmap bitmap;
    private Activity hostActivity;
    private FilterListener listener;
    private boolean interactive;
    private boolean overlayEnabled;
    private int overlayResId;
    private int opacity = 255;

    /**
     * The new base of the next applyFilter. It stays the caller's: results are new bitmaps.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * While interactive, a new opacity is applied at once.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setHostActivity(Activity activity) {
        this.hostActivity = activity;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setOverlay(boolean enabled, int resId) {
        this.overlayEnabled = enabled;
        this.overlayResId = resId;
    }

    /**
     * Without an overlay, or with the no-pattern frame (the blank choice), the bitmap itself is
     * handed on unchanged.
     */
    public void applyFilter() {
        if (bitmap == null || bitmap.isRecycled() || listener == null) {
            return;
        }
        if (!overlayEnabled || overlayResId == OverlayCatalog.defaultFrame[0]) {
            listener.onFilterApplied(bitmap);
            return;
        }
        Bitmap overlay = BitmapFactory.decodeResource(hostActivity.getResources(), overlayResId);
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (overlay != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(opacity);
            new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
            overlay.recycle();
        }
        listener.onFilterApplied(result);
    }

    /**
     * opacity is the overlay's alpha, 0..255.
     */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
        if (interactive) {
            applyFilter();
        }
    }
}
