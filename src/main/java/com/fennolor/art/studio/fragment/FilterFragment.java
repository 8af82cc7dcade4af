package com.fennolor.art.studio.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.a.i;

public class FilterFragment extends i {
    public interface FilterListener {
        void onFilterApplied(Bitmap result);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setInteractive(boolean interactive) {
    }

    public void setHostActivity(Activity activity) {
    }

    public void setListener(FilterListener listener) {
    }

    public void setOverlay(boolean enabled, int resId) {
    }

    public void applyFilter() {
    }

    public void setOpacity(int opacity) {
    }
}
