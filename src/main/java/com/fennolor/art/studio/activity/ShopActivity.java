/*
 * The pack list is read once in onCreate, and the names are shown in a plain list whose positions
 * match the packs list. A tap starts a DownloadTask for that pack. Its background step fetches the
 * pack's zip relative to shop_url and writes the entries into the pack's folder. Its onPostExecute
 * then either returns the pack name to the caller and finishes, or shows a toast.
 */
package com.fennolor.art.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fennolor.art.studio.common.ShopConfig;
import com.fennolor.art.studio.loader.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Lists the shop's packs of one kind (extra is_frame_shop). A tap downloads the pack and unpacks
 * it into ShopConfig.getPackDir; the result then names the pack in is_use_sticker. A failed
 * download shows a toast and the list stays.
 */
public class ShopActivity extends Activity {
    private static final String TAG = ShopActivity.class.getSimpleName();

    /**
     * Set once from the intent; DownloadTask also reads it to choose between the frames and
     * stickers folders.
     */
    private boolean isFrameShop;
    /**
     * Kept in the same order as the adapter's names, so a tapped position indexes it directly.
     */
    private List<ShopConfig.Pack> packs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cas.galaxy.overlay.photo.app.R.layout.activity_shop);
        isFrameShop = getIntent().getBooleanExtra("is_frame_shop", false);
        // A missing extra defaults to false, which shows the sticker packs.
        packs = isFrameShop ? ShopConfig.instance.getPatternList() : ShopConfig.instance.getStickerList();

        List<String> names = new ArrayList<>();
        for (ShopConfig.Pack pack : packs) {
            names.add(pack.name);
        }
        ListView list = findViewById(cas.galaxy.overlay.photo.app.R.id.shop_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap starts a new task for the pack at that position.
                new DownloadTask(packs.get(position)).execute();
            }
        });
    }

    /** Downloads a pack's zip from the shop and unpacks its files into the pack's folder. */
    class DownloadTask extends BackgroundTask<Void, Void, Boolean> {
        private final ShopConfig.Pack pack;

        DownloadTask(ShopConfig.Pack pack) {
            this.pack = pack;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The target is the pack's name under the kind's directory; for example, a frame pack
            // named Autumn goes to files/frames/Autumn.
            File dir = new File(ShopConfig.getPackDir(ShopActivity.this, isFrameShop), pack.name);
            try {
                // pack.file is resolved against shop_url as a base URL, so a relative name lands
                // beside packs.json, while an absolute URL in file replaces the base entirely.
                URL url = new URL(new URL(getString(cas.galaxy.overlay.photo.app.R.string.shop_url)), pack.file);
                try (ZipInputStream in = new ZipInputStream(url.openStream())) {
                    // Created only after the stream opened, so a failed connection makes no
                    // folder; an existing folder is reused, and same-named files are overwritten.
                    dir.mkdirs();
                    byte[] buffer = new byte[8192];
                    for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                        if (entry.isDirectory()) {
                            continue;
                        }
                        // Only the last path segment of each entry name is kept, so nested entries
                        // land flat in one folder, and entries sharing a file name overwrite each
                        // other.
                        try (OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                            // read returns -1 at the end of the current entry, not of the whole
                            // zip, so this loop copies exactly one entry.
                            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                                out.write(buffer, 0, n);
                            }
                        }
                    }
                }
                return true;
            } catch (IOException e) {
                Log.w(TAG, "The pack " + pack.name + " could not be downloaded", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            if (downloaded) {
                Intent data = new Intent();
                data.putExtra("is_download_completed", true);
                // The pack name, which is also its folder name, goes back under is_use_sticker for
                // both kinds of shop.
                data.putExtra("is_use_sticker", pack.name);
                setResult(RESULT_OK, data);
                finish();
            } else {
                Toast.makeText(ShopActivity.this, getString(cas.galaxy.overlay.photo.app.R.string.shop_download_failed), Toast.LENGTH_LONG).show();
            }
        }
    }
}
