/*
 * The launcher screen starts the shop's pack list loading, then handles one photo pick at a time.
 * The system picker is opened under REQUEST_PICK, and its result is checked against that code. The
 * chosen content is streamed into a single fixed file in app storage. The editor is then started
 * with that file's path and a size limit from BitmapLoader.
 */
package com.fennolor.art.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fennolor.art.studio.common.ShopConfig;
import com.fennolor.art.studio.util.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher: the user picks a photo, which is copied into the app's files and opened in
 * FrameEditorActivity.
 */
public class MainActivity extends Activity {
    /**
     * Ties onActivityResult back to pickPhoto; a result under any other code is ignored there.
     */
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cas.galaxy.overlay.photo.app.R.layout.activity_main);
        // Only starts a background fetch: ShopConfig.instance is set once the list arrives, and
        // not at all when the fetch fails.
        ShopConfig.load(this);
    }

    public void pickPhoto(View v) {
        // Asks any app that offers image content to return one; its answer comes back to
        // onActivityResult under REQUEST_PICK.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * The picked content is copied, because a content Uri may stop being readable once the
     * picker is gone, and the editor takes a file path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a foreign request or a result without a Uri ends here silently, with
        // no copy and no editor.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;

        // The same name is used for every pick, so each new pick overwrites the previous copy.
        File file = new File(getFilesDir(), "picked_photo");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read signals the end of the stream.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            // A failure to open or copy shows the load error, and the return keeps the editor from
            // starting on a partial file.
            Toast.makeText(this, getString(cas.galaxy.overlay.photo.app.R.string.exception_load_bitmap), Toast.LENGTH_LONG).show();
            return;
        }

        Intent editor = new Intent(this, FrameEditorActivity.class);
        editor.putExtra("selectedImagePath", file.getAbsolutePath());
        // The editor gets the size limit from BitmapLoader.getRequiredSize alongside the path.
        editor.putExtra("MAX_SIZE", BitmapLoader.getRequiredSize(this));
        startActivity(editor);
    }
}
