package com.fennolor.art.studio.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fennolor.art.studio.utils.EffectSettings;

import cas.galaxy.overlay.photo.app.R;

/**
 * Brightness, contrast and saturation bars over a preview of the source. The bars run 0..200
 * with 100 for an unchanged photo. Apply hands the adjusted copy of the source to the callback;
 * the host forwards the clicks of this fragment's buttons to myClickHandler.
 */
public class EffectFragment extends Fragment {
    public interface EffectCallback {
        void onApply(Bitmap result, EffectSettings settings);

        void onCancel();
    }

    Bitmap source;
    /** The settings the bars started from when the fragment was last given a source. */
    EffectSettings shownSettings = new EffectSettings();
    EffectCallback callback;
    ImageView preview;
    SeekBar brightnessBar;
    SeekBar contrastBar;
    SeekBar saturationBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_effect, container, false);
        preview = v.findViewById(R.id.effect_preview);
        brightnessBar = v.findViewById(R.id.effect_brightness_bar);
        contrastBar = v.findViewById(R.id.effect_contrast_bar);
        saturationBar = v.findViewById(R.id.effect_saturation_bar);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setColorFilter(new ColorMatrixColorFilter(readBars().getColorMatrix()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        brightnessBar.setOnSeekBarChangeListener(listener);
        contrastBar.setOnSeekBarChangeListener(listener);
        saturationBar.setOnSeekBarChangeListener(listener);
        showSettings(shownSettings);
        return v;
    }

    /**
     * The settings are copied, so moving the bars never changes the caller's object.
     */
    public void setSource(Bitmap source, EffectSettings settings) {
        this.source = source;
        shownSettings = new EffectSettings(settings);
        showSettings(shownSettings);
    }

    public void setEffectCallback(EffectCallback callback) {
        this.callback = callback;
    }

    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.button_effect_apply) {
            EffectSettings settings = readBars();
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(settings.getColorMatrix()));
            new Canvas(result).drawBitmap(source, 0, 0, paint);
            callback.onApply(result, settings);
        } else if (id == R.id.button_effect_cancel) {
            callback.onCancel();
        }
    }

    /**
     * Bars moved since the source was given go back where they were, and that uses up the press.
     */
    public boolean handleBack() {
        EffectSettings current = readBars();
        if (current.brightness == shownSettings.brightness && current.contrast == shownSettings.contrast
                && current.saturation == shownSettings.saturation) {
            return false;
        }
        showSettings(shownSettings);
        return true;
    }

    void showSettings(EffectSettings settings) {
        if (brightnessBar == null)
            return;
        preview.setImageBitmap(source);
        brightnessBar.setProgress(settings.brightness + 100);
        contrastBar.setProgress(settings.contrast + 100);
        saturationBar.setProgress(settings.saturation + 100);
    }

    EffectSettings readBars() {
        EffectSettings settings = new EffectSettings();
        settings.brightness = brightnessBar.getProgress() - 100;
        settings.contrast = contrastBar.getProgress() - 100;
        settings.saturation = saturationBar.getProgress() - 100;
        return settings;
    }
}
