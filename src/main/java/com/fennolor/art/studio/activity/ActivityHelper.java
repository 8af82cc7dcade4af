package com.fennolor.art.studio.activity;

public class ActivityHelper {
    public static void startSave(FrameEditorActivity activity, int action) {
    }

    public static void onPermissionResult(FrameEditorActivity activity, int requestCode, int[] grantResults) {
    }
}
