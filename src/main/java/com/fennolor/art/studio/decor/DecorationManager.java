package com.fennolor.art.studio.decor;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.a.j;
import android.widget.FrameLayout;

public class DecorationManager {
    public void addText(j activity, FrameLayout container, int textContainerId) {
    }

    public void restoreDecor(j activity, FrameLayout container, int textContainerId) {
    }

    public boolean dismiss(j activity) {
        return false;
    }

    public boolean closeTextPanel(j activity) {
        return false;
    }

    public static boolean hasDecorations(FrameLayout container) {
        return false;
    }

    public static void drawText(Canvas canvas, TextData data, int screenWidth) {
    }

    public void saveState(Bundle outState, FrameLayout container, Object extra) {
    }

    public void restoreState(j activity, Bundle state, FrameLayout container, int textContainerId, Object extra) {
    }
}
