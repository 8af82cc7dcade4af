/*
 * Tests saving behind the storage permission and what follows. save presses the save button,
 * answers the recorded permission request by calling onRequestPermissionsResult directly, and
 * returns the next activity the editor started, or null. The tests check the written file and
 * SaveActivity's share intent, a failure toast when the folder path is a plain file, and that a
 * refusal writes nothing. They also check whether a dialog shows when the save screen's result
 * comes back, which the ad-free preference turns off.
 */
package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.activity.SaveActivity;
import com.fennolor.art.studio.common.PremiumHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import cas.galaxy.overlay.photo.app.R;

/** Save and share behind the storage permission, and the interstitial on coming back. */
public class SaveTest extends EditorTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Where saved pictures go. */
    static File folder(Context context) {
        // Joins by string concatenation, so the folder is directly under storage only if the
        // resource begins with a separator.
        return new File(Environment.getExternalStorageDirectory() + context.getString(R.string.directory));
    }

    @Before
    public void runTasksAtOnce() {
        // Runs AsyncTasks on the calling thread, so each save is done when idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Save clicked, the system's question answered; returns what the editor started. */
    private Intent save(FrameEditorActivity editor, int answer) {
        click(editor, R.id.button_save_pip_image);
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // Drops earlier starts, so what is returned can only come from this answer.
        shadowOf(editor).clearNextStartedActivities();
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        idle();
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void grantedSavesTheShownPhotoAndSharesIt() throws IOException {
        FrameEditorActivity editor = open(null);
        Intent intent = save(editor, PackageManager.PERMISSION_GRANTED);
        assertEquals(SaveActivity.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra("imagePath");
        // Exactly one file was written, and it is the path passed to SaveActivity.
        File[] files = folder(editor).listFiles();
        assertEquals(1, files.length);
        assertEquals(files[0].getAbsolutePath(), path);
        assertTrue(path.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Samples either side of the middle; for a 400 px wide picture that is x 160 and 240 at
        // half height.
        StartTest.assertNear(Color.RED, saved.getPixel(saved.getWidth() * 2 / 5, saved.getHeight() / 2));
        StartTest.assertNear(Color.BLUE, saved.getPixel(saved.getWidth() * 3 / 5, saved.getHeight() / 2));

        SaveActivity shown = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        click(shown, R.id.button_share);
        // The share button starts an intent wrapping another under EXTRA_INTENT, as a chooser
        // does; the SEND intent inside must carry the saved file.
        Intent share = shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(files[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));

        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(editor).receiveResult(intent, Activity.RESULT_CANCELED, null);
        idle();
        // Coming back canceled from the save screen shows exactly one more dialog.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFolderThatCannotBeWrittenSharesNothingAndSaysSo() throws IOException {
        FrameEditorActivity editor = open(null);
        folder(editor).getParentFile().mkdirs();
        // A plain file where the folder belongs makes the save fail, so nothing starts and a toast
        // says so.
        assertTrue(folder(editor).createNewFile());
        assertNull(save(editor, PackageManager.PERMISSION_GRANTED));
        assertEquals(editor.getString(R.string.save_image_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedWritesNothing() throws IOException {
        FrameEditorActivity editor = open(null);
        // Makes the editor explain the permission in a dialog before asking.
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        click(editor, R.id.button_save_pip_image);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Refusing in that dialog requests no permission at all.
        assertNull(shadowOf(editor).getLastRequestedPermission());

        click(editor, R.id.button_save_pip_image);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive answer goes on to the system request.
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        shadowOf(editor).clearNextStartedActivities();
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertNull(shadowOf(editor).getNextStartedActivity());
        // A denial starts nothing and creates no folder.
        assertFalse(folder(editor).exists());
    }

    @Test
    public void adFreeComesBackWithoutInterstitial() throws IOException {
        // commit writes the ad-free flag at once, before the editor opens.
        RuntimeEnvironment.getApplication().getSharedPreferences(PremiumHelper.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(PremiumHelper.KEY_AD_FREE, true).commit();
        FrameEditorActivity editor = open(null);
        Intent intent = save(editor, PackageManager.PERMISSION_GRANTED);
        shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        // Returning OK with ad-free set leaves every dialog ever shown closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }
}
