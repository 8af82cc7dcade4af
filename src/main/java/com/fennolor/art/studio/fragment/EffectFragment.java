package com.fennolor.art.studio.fragment;

import android.graphics.Bitmap;
import android.support.v4.a.i;
import android.view.View;

import com.fennolor.art.studio.utils.EffectSettings;

public class EffectFragment extends i {
    public interface EffectCallback {
        void onApply(Bitmap result, EffectSettings settings);

        void onCancel();
    }

    public void setSource(Bitmap source, EffectSettings settings) {
    }

    public void setEffectCallback(EffectCallback callback) {
    }

    public void myClickHandler(View view) {
    }

    public boolean handleBack() {
        return false;
    }
}
