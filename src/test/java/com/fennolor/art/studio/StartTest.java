/*
 * Drives the start the way a user does. The launcher's pick button must start a GET_CONTENT
 * request for a result, and the test answers it with a file URI. The activity the launcher starts
 * next is built as the editor and kept in the inherited controller. One test screenshots that
 * editor, from a given photo and to a given PNG when both are set, and checks the colours of the
 * default photo; the other gives a text file and expects an error toast and a finishing editor.
 */
package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cas.galaxy.overlay.photo.app.R;

/**
 * The start as a user makes it: the launcher, its picker answered with a photo, the editor.
 * Also the start command: -Dphoto=in.jpg -Dscreen=out.png writes what the editor shows.
 */
public class StartTest extends EditorTest {

    /** The editor that the launcher starts when the picker answers with file. */
    private FrameEditorActivity launch(File file) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(launcher, R.id.button_pick_photo);
        ShadowActivity shadow = shadowOf(launcher);
        // The pick request must be read before receiveResult, which answers that same intent with
        // RESULT_OK and the file's URI.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The editor is built from the intent the launcher started in reply, and kept in
        // controller so the inherited helpers act on it.
        controller = Robolectric.buildActivity(FrameEditorActivity.class, shadow.getNextStartedActivity()).setup();
        idle();
        return controller.get();
    }

    /** Fails unless each channel of pixel lies within 40 of colour's (JPEG blurs a little). */
    static void assertNear(int colour, int pixel) {
        // Shifts 0, 8 and 16 take blue, green and red, and alpha is never compared. Example: RED
        // 0xFFFF0000 against 0xFFE81010 differs by 23, 16 and 16, so it passes.
        for (int shift = 0; shift < 24; shift += 8)
            assertTrue(Integer.toHexString(pixel), Math.abs((colour >> shift & 255) - (pixel >> shift & 255)) < 40);
    }

    @Test
    public void opensThePickedPhoto() throws IOException {
        String given = System.getProperty("photo");
        // Without -Dphoto the file made by photo(400, 300) is used, the only case whose colours
        // are checked below.
        Bitmap screen = screenshot(launch(given == null ? photo(400, 300) : new File(given)));
        String out = System.getProperty("screen");
        if (out != null) {
            try (FileOutputStream stream = new FileOutputStream(out)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        }
        if (given == null) {
            int y = screen.getHeight() / 2;
            // Samples at mid-height, 2/5 and 3/5 across: a 320-wide screen gives x 128 and 192,
            // one on each side of the middle.
            assertNear(Color.RED, screen.getPixel(screen.getWidth() * 2 / 5, y));
            assertNear(Color.BLUE, screen.getPixel(screen.getWidth() * 3 / 5, y));
        }
    }

    @Test
    public void aFileThatIsNoImageClosesTheEditor() throws IOException {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image".getBytes());
        }
        FrameEditorActivity editor = launch(text);
        // The unreadable file must show the loading error as the latest toast and leave the editor
        // finishing.
        assertEquals(editor.getString(R.string.save_image_lib_loading_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
