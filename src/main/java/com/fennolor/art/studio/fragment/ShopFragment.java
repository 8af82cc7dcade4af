package com.fennolor.art.studio.fragment;

import android.support.v4.a.i;

public class ShopFragment extends i {
    public void refresh() {
    }

    public void useSticker(String name) {
    }
}
