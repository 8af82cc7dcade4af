/*
 * Checks the three answers of the dialog the cancel button opens. discard presses cancel and
 * returns the newest dialog after checking it shows the save message. Each test then presses one
 * answer and checks whether the editor is finishing and what the save folder holds: negative
 * stays, neutral leaves without creating the folder, and positive saves one file and leaves.
 */
package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.content.DialogInterface;

import com.fennolor.art.studio.activity.FrameEditorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import cas.galaxy.overlay.photo.app.R;

/** The dialog of the cancel button: save and leave, leave unsaved, or stay. */
public class DiscardDialogTest extends EditorTest {

    /**
     * Takes the latest dialog, so a second call in one test gets the one its own click opened, not
     * the first.
     */
    private static AlertDialog discard(FrameEditorActivity editor) {
        click(editor, R.id.button_cancel_pip_image);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(editor.getString(R.string.save_image_lib_save_image_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void cancelStaysAndNoLeavesUnsaved() throws IOException {
        FrameEditorActivity editor = open(null);
        discard(editor).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());

        discard(editor).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertFalse(SaveTest.folder(editor).exists());
    }

    @Test
    public void yesSavesAndLeaves() throws IOException {
        // Saving needs the storage permission, and the next line runs the save task on the calling
        // thread so the file exists once idle returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FrameEditorActivity editor = open(null);
        discard(editor).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, SaveTest.folder(editor).listFiles().length);
        assertTrue(editor.isFinishing());
    }
}
