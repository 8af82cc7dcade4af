/*
 * Tests the shop against a local HTTP server serving files from stubs/shop on shop_url's port.
 * setUp clears ShopConfig.instance, and serveShop starts the server and loads the configuration.
 * download opens ShopActivity from the intent the editor started for a result and taps its first
 * entry, and assertDelivered checks the result and hands it back to the editor. Failure tests stop
 * the server before downloading, or load with no server, and expect an error toast and no result.
 */
package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;

import com.fennolor.art.studio.activity.FrameEditorActivity;
import com.fennolor.art.studio.activity.ShopActivity;
import com.fennolor.art.studio.common.ShopConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import cas.galaxy.overlay.photo.app.R;

/** The shop: stubs/shop served on the port of the app's shop_url, the way its README serves it. */
public class ShopTest extends EditorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Set by download, so assertDelivered can return the result against the same intent.
     */
    private Intent started;

    @Before
    public void setUp() {
        // Clears a configuration left by an earlier test; load fills the instance again.
        ShopConfig.instance = null;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Frees the port for the next test unless the test already stopped the server.
        if (server != null)
            server.stop(0);
    }

    private void serveShop() throws IOException {
        // getPort gives -1 when the URL names no port, which InetSocketAddress rejects.
        int port = Uri.parse(context.getString(R.string.shop_url)).getPort();
        // Backlog 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            try {
                // Maps the request path under stubs/shop in the working directory; e.g. /a/1.png
                // reads stubs/shop/a/1.png.
                byte[] body = Files.readAllBytes(Paths.get("stubs/shop", exchange.getRequestURI().getPath()));
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (IOException e) {
                // Any read failure, such as a missing file, answers 404; -1 means no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        // Loaded only once the server listens, so the configuration can reach it.
        ShopConfig.load(context);
        idle();
    }

    /** Opens the shop with the editor's button and taps its first pack. */
    private ShopActivity download(FrameEditorActivity editor, int panelButton, int shopButton) {
        click(editor, panelButton);
        click(editor, shopButton);
        // Throws if the editor started nothing for a result.
        started = shadowOf(editor).getNextStartedActivityForResult().intent;
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, started).setup().get();
        ListView list = (ListView) shop.findViewById(R.id.shop_list);
        // Passes position 0 and id 0 for the first child, the first pack.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        return shop;
    }

    /**
     * The shop returned the pack by name with its PNGs, and once the result is back the editor
     * shows the colour of the pack's first image at (x, y), which it did not show before.
     */
    private void assertDelivered(FrameEditorActivity editor, ShopActivity shop, ShopConfig.Pack pack, boolean isFrame, int x, int y) {
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        Intent data = shadowOf(shop).getResultIntent();
        assertTrue(data.getBooleanExtra("is_download_completed", false));
        assertEquals(pack.name, data.getStringExtra("is_use_sticker"));
        File first = new File(ShopConfig.getPackDir(context, isFrame), pack.name + "/1.png");
        int colour = BitmapFactory.decodeFile(first.getAbsolutePath()).getPixel(x, y);
        // The colour is absent beforehand, so a match afterwards can only come from the delivered
        // pack.
        assertFalse(shows(editor, colour));
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, data);
        idle();
        assertTrue("the pack's first image shows in the editor", shows(editor, colour));
    }

    private static boolean shows(Activity activity, int colour) {
        Bitmap screen = screenshot(activity);
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        // Compares every screen pixel exactly, so the colour must be drawn unchanged somewhere.
        screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        for (int pixel : pixels)
            if (pixel == colour)
                return true;
        return false;
    }

    @Test
    public void stickerPackIsDownloadedAndOpensInTheEditor() throws IOException {
        serveShop();
        // The served configuration lists two sticker packs, and the shop list below shows both.
        assertEquals(2, ShopConfig.instance.getStickerList().size());
        FrameEditorActivity editor = open(null);
        ShopActivity shop = download(editor, R.id.button_pip_sticker, R.id.rlt_fragment_sticker_shop);
        assertEquals(2, ((ListView) shop.findViewById(R.id.shop_list)).getCount());
        assertDelivered(editor, shop, ShopConfig.instance.getStickerList().get(0), false, 48, 48);
    }

    @Test
    public void framePackIsDownloadedAndPutOnThePhoto() throws IOException {
        serveShop();
        FrameEditorActivity editor = open(null);
        ShopActivity shop = download(editor, R.id.button_pip, R.id.button_collage_pattern_download);
        assertDelivered(editor, shop, ShopConfig.instance.getPatternList().get(0), true, 0, 0);
    }

    @Test
    public void failedDownloadSaysSoAndReturnsNothing() throws IOException {
        serveShop();
        // Stopping after the configuration loaded makes only the download fail; null keeps
        // tearDown from stopping the server again.
        server.stop(0);
        server = null;
        ShopActivity shop = download(open(null), R.id.button_pip, R.id.button_collage_pattern_download);
        assertEquals(context.getString(R.string.shop_download_failed), ShadowToast.getTextOfLatestToast());
        // On failure the shop stays open and sets no result.
        assertFalse(shop.isFinishing());
        assertNull(shadowOf(shop).getResultIntent());
    }

    @Test
    public void withNoShopTheButtonsSayThereIsNoConnection() throws IOException {
        // Nothing is listening, so the configuration cleared in setUp has no shop to open.
        ShopConfig.load(context);
        idle();
        FrameEditorActivity editor = open(null);
        click(editor, R.id.button_collage_pattern_download);
        // The download button then starts nothing for a result.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(context.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }
}
