package com.fennolor.art.studio.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import permissions.dispatcher.PermissionRequest;

/** Saving needs the storage permission: asks for it and saves once it is granted. */
public class ActivityHelper {
    static final int REQUEST_STORAGE = 3;
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /** The save action waiting for the system's answer. */
    private static int pendingAction;

    /**
     * Saves at once when the permission is held. Otherwise the system is asked, after the
     * rationale dialog when one is due; a no in that dialog drops the save.
     */
    public static void startSave(final FrameEditorActivity activity, int action) {
        if (activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            activity.saveImage(action);
            return;
        }
        pendingAction = action;
        if (activity.shouldShowRequestPermissionRationale(PERMISSION)) {
            activity.showPermissionDialog(new PermissionRequest() {
                @Override
                public void proceed() {
                    activity.requestPermissions(new String[]{PERMISSION}, REQUEST_STORAGE);
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            activity.requestPermissions(new String[]{PERMISSION}, REQUEST_STORAGE);
        }
    }

    /** Saves with the pending action when the system granted the permission. */
    public static void onPermissionResult(FrameEditorActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.saveImage(pendingAction);
        }
    }
}
