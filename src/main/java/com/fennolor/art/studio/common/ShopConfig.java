package com.fennolor.art.studio.common;

import android.content.Context;
import android.util.Log;

import com.fennolor.art.studio.loader.BackgroundTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The shop's pack list, read from packs.json at the shop's address (the string shop_url). */
public class ShopConfig {
    private static final String TAG = ShopConfig.class.getSimpleName();
    private static final String PACK_LIST = "packs.json";

    public static ShopConfig instance;

    private final List<Pack> patternList = new ArrayList<>();
    private final List<Pack> stickerList = new ArrayList<>();

    /** A pack that the shop offers: its name, which is also its folder, and its zip file at the shop. */
    public static class Pack {
        public final String name;
        public final String file;

        Pack(String name, String file) {
            this.name = name;
            this.file = file;
        }
    }

    /** Loads the shop's pack list in the background; instance is set once it has arrived. */
    public static void load(Context context) {
        final String shopUrl = context.getString(cas.galaxy.overlay.photo.app.R.string.shop_url);
        new BackgroundTask<Void, Void, ShopConfig>() {
            @Override
            protected ShopConfig doInBackground(Void... params) {
                try (InputStream in = new URL(new URL(shopUrl), PACK_LIST).openStream()) {
                    JSONArray packs = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    ShopConfig config = new ShopConfig();
                    for (int i = 0; i < packs.length(); i++) {
                        JSONObject pack = packs.getJSONObject(i);
                        List<Pack> list = "frame".equals(pack.getString("kind")) ? config.patternList : config.stickerList;
                        list.add(new Pack(pack.getString("name"), pack.getString("file")));
                    }
                    return config;
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "The shop's pack list could not be loaded", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ShopConfig config) {
                if (config != null) {
                    instance = config;
                }
            }
        }.execute();
    }

    /** The frame packs. */
    public List<Pack> getPatternList() {
        return patternList;
    }

    /** The sticker packs. */
    public List<Pack> getStickerList() {
        return stickerList;
    }

    /**
     * Where downloaded packs are unpacked: one folder per pack, named by the pack, holding its
     * PNG files, under files/frames for frame packs and files/stickers for sticker packs.
     */
    public static File getPackDir(Context context, boolean isFrame) {
        return new File(context.getFilesDir(), isFrame ? "frames" : "stickers");
    }
}
