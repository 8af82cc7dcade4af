package com.fennolor.art.studio.utils;

public class EffectSettings {
    public EffectSettings() {
    }

    public EffectSettings(EffectSettings other) {
    }
}
