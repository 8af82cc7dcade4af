package com.fennolor.art.studio.decor;

import android.content.Context;

public class TextDecorView extends DecorView {
    public TextDecorView(Context context) {
        super(context);
    }

    public TextData getTextData() {
        return null;
    }

    @Override
    public DecorData getData() {
        return getTextData();
    }
}
