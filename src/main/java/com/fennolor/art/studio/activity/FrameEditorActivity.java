/*
 * Loads a photo named in the launching intent, scaled to a size limit, and lets the user place it
 * inside a decorative frame or show it alone, then move, pinch-scale, rotate, flip, crop, blur and
 * filter it, add stickers and text, and save or share the result. The inner FrameEditorView draws
 * from bitmaps and matrices held by the activity: sourceBitmap is the working photo, effectBitmap
 * the latest filter, effect or blur result, and frameBitmap with maskBitmap the current frame.
 * Footer buttons switch a ViewFlipper of tool panels, and fragments and adapters report back
 * through callbacks that replace those bitmaps and redraw. Decorations sit in a container above
 * the view and follow frameMatrix through buildTransform and applyMatrixToStickers. Saving renders
 * the view and the decorations into an off-screen bitmap, writes it to external storage, and then
 * finishes, shares or opens a save screen.
 */
package com.fennolor.art.studio.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fennolor.art.studio.adapter.OverlayAdapter;
import com.fennolor.art.studio.adapter.pattern.PatternAdapter;
import com.fennolor.art.studio.catalog.OverlayCatalog;
import com.fennolor.art.studio.common.AppUtils;
import com.fennolor.art.studio.common.PremiumHelper;
import com.fennolor.art.studio.common.ShopConfig;
import com.fennolor.art.studio.crop.CropFragment;
import com.fennolor.art.studio.decor.DecorData;
import com.fennolor.art.studio.decor.DecorMatrix;
import com.fennolor.art.studio.decor.DecorView;
import com.fennolor.art.studio.decor.DecorationManager;
import com.fennolor.art.studio.decor.TextData;
import com.fennolor.art.studio.decor.TextDecorView;
import com.fennolor.art.studio.fragment.EffectFragment;
import com.fennolor.art.studio.fragment.FilterFragment;
import com.fennolor.art.studio.fragment.ShopFragment;
import com.fennolor.art.studio.loader.BackgroundTask;
import com.fennolor.art.studio.sticker.OverlayItem;
import com.fennolor.art.studio.sticker.StickerData;
import com.fennolor.art.studio.sticker.StickerListener;
import com.fennolor.art.studio.sticker.StickerManager;
import com.fennolor.art.studio.sticker.StickerView;
import com.fennolor.art.studio.utils.AdIds;
import com.fennolor.art.studio.utils.EffectSettings;
import com.fennolor.art.studio.utils.helper.ImageUtils;
import com.fennolor.art.studio.widget.RotationGestureDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;
import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Marks the class for API 13, where Display.getSize exists; onCreate still checks SDK_INT before
 * calling it and falls back to getWidth and getHeight.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends FragmentActivity implements StickerListener {
    protected static final String TAG = FrameEditorActivity.class.getSimpleName();
    /**
     * Icons for footer buttons in their normal state, indexed by panel value 0 to 5 in the same
     * way as toolButtons. TOOL_ICONS_SELECTED must keep the same order and length, because
     * selectTool looks up both arrays with the same index.
     */
    private static final int[] TOOL_ICONS = new int[]{
            cas.galaxy.overlay.photo.app.R.drawable.ic_overlay,
            cas.galaxy.overlay.photo.app.R.drawable.ic_frame_pink,
            cas.galaxy.overlay.photo.app.R.drawable.ic_tool_pink,
            cas.galaxy.overlay.photo.app.R.drawable.ic_sticker_pink,
            cas.galaxy.overlay.photo.app.R.drawable.ic_blend_pink,
            cas.galaxy.overlay.photo.app.R.drawable.ic_blur_pink
    };
    private static final int[] TOOL_ICONS_SELECTED = new int[]{
            cas.galaxy.overlay.photo.app.R.drawable.ic_overlay_white,
            cas.galaxy.overlay.photo.app.R.drawable.ic_frame_white,
            cas.galaxy.overlay.photo.app.R.drawable.ic_tool_white,
            cas.galaxy.overlay.photo.app.R.drawable.ic_sticker_white,
            cas.galaxy.overlay.photo.app.R.drawable.ic_blend_white,
            cas.galaxy.overlay.photo.app.R.drawable.ic_blur_white
    };
    final int initialMode = 1;
    /**
     * Container for text editing, handed to DecorationManager when text is added, restored or
     * saved, and brought to the front in onCreate.
     */
    int textContainerId = cas.galaxy.overlay.photo.app.R.id.pip_text_view_fragment_container;
    /**
     * Index of the current frame, or -1 when the photo is shown without one. drawContent,
     * onTouchEvent, fitToScreen and renderToFile all branch on it, and setFrameImages sets it
     * before refitting so that the refit takes the right branch.
     */
    int frameIndex = -1;
    /**
     * effectBitmap is drawn, and given to the crop screen, only while this is 0 or 2; with the
     * default of 2, any filter, effect or blur result is used.
     */
    int effectMode = 2;
    /**
     * Replaced in onCreate by the MAX_SIZE extra, which getInt reads as 0 when the key is absent,
     * and then passed to ImageUtils.loadScaled.
     */
    int maxSize = 600;
    /**
     * Panel values double as ViewFlipper child indices in showPanel. Values 0 to 5 also index
     * toolButtons and the icon arrays, while showing PANEL_HIDDEN passes -1 to selectTool.
     */
    private final int PANEL_OVERLAY = 0;
    private final int PANEL_PIP = 1;
    private final int PANEL_LAYOUT = 2;
    private final int PANEL_STICKER = 3;
    private final int PANEL_BLENDER = 4;
    private final int PANEL_BLUR = 5;
    private final int PANEL_FILTER = 5;
    private final int PANEL_HIDDEN = 7;
    /**
     * Tag under which the shop fragment is added; initShopFragment looks it up first, so a
     * recreated activity reuses the restored fragment instead of adding a second one.
     */
    private final String SHOP_FRAGMENT_TAG = "ShopFragmentTab";
    /**
     * Request codes that onActivityResult dispatches on: the two shop screens and the save screen
     * opened by openSaveActivity.
     */
    private final int REQUEST_STICKER_SHOP = 2311;
    private final int REQUEST_PATTERN_SHOP = 2312;
    private final int REQUEST_SAVE = 357;
    /**
     * Actions compared with the value passed to SaveImageTask. The discard dialog saves with
     * saveAction, the save button uses shareAction, and the remaining value selects the share to a
     * fixed app package.
     */
    int saveAction = 4;
    int instagramAction = 5;
    int shareAction = 3;
    /**
     * Working photo. The editor view's constructor reads its size, so it must be loaded before
     * FrameEditorView is built; cropTo replaces it and recycles the old one, and onDestroy
     * recycles it.
     */
    Bitmap sourceBitmap;
    /**
     * Frame drawn on top of the photo. setFrameImages recycles the previous one before storing a
     * new one.
     */
    Bitmap frameBitmap;
    /**
     * Mask with the same size as frameBitmap, made by createMaskBitmap. The photo is drawn only
     * where it has pixels, and its size drives the cover-fit in fitToScreen.
     */
    Bitmap maskBitmap;
    /**
     * Latest result from the filter fragment, the effect fragment or setBlurLevel; whichever ran
     * last wins. drawContent uses it in place of sourceBitmap while it is valid and effectMode
     * allows.
     */
    Bitmap effectBitmap;
    /**
     * Remove and scale handle icons, decoded on the first addSticker call and shared by every
     * later sticker.
     */
    Bitmap removeBitmap;
    Bitmap scaleBitmap;
    FragmentActivity activity = this;
    Context context = this;
    /**
     * frameMatrix maps sourceBitmap to the screen and is changed by drags, pinches, rotation and
     * edit actions; frameDrawMatrix and maskMatrix place the frame and the mask. fitToScreen
     * rebuilds all three.
     */
    Matrix frameMatrix;
    Matrix frameDrawMatrix;
    Matrix maskMatrix;
    /**
     * Reused by buildTransform, which returns transform itself, so each call overwrites the
     * previous result.
     */
    Matrix transform = new Matrix();
    Matrix extraTransform = new Matrix();
    DecorationManager decorationManager;
    StickerManager stickerManager;
    ViewFlipper viewFlipper;
    FrameLayout stickerContainer;
    /**
     * Filled from the layout on the first selectTool call, so selectTool must not run before
     * setContentView.
     */
    Button[] toolButtons;
    AlertDialog dialog;
    FrameEditorView editorView;
    RelativeLayout pipMainLayout;
    private Animation slideInLeft;
    private Animation slideInRight;
    private Animation slideOutLeft;
    private Animation slideOutRight;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private ShopFragment shopFragment;
    private EffectFragment effectFragment;
    private FilterFragment filterFragment;
    private CropFragment cropFragment;
    /**
     * Set in onCreate before FrameEditorView is built; the view's constructor, updateBounds and
     * fitToScreen lay everything out from these values.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    private TextView blurText;
    /**
     * Smart banner height in pixels, measured even when ads are off. fitToScreen and renderToFile
     * subtract it from the usable height and use it to centre the image vertically.
     */
    private float bannerHeight;
    /**
     * Id of the footer button whose panel is open; pressing that button again closes the panel in
     * myClickHandler. -1 means none is open.
     */
    private int selectedButtonId;
    private int pendingFrame = -1;
    private LinearLayout colorContainer;
    private LinearLayout patternContainer;
    private RecyclerView patternRecycler;
    private PatternAdapter patternAdapter;
    private RecyclerView colorRecycler;
    private EffectSettings effectSettings;
    /**
     * Footer height, 0 until the footer's first global layout records it; fitToScreen uses the
     * header height in its place while it is 0.
     */
    private int footerHeight;
    /**
     * Tool whose footer button is highlighted, or -1 for none.
     */
    private int currentTool = -1;
    /**
     * 140 dp in pixels. At density 3 this is 420 px, which updateBounds subtracts from the screen
     * height to get viewHeight.
     */
    float bottomBarHeight;

    /**
     * Created in onCreate only when OverlayCatalog has frames and stays null otherwise, which the
     * start-up overlay selection checks.
     */
    private OverlayAdapter overlayAdapter = null;

    /**
     * Adds a sticker view for the chosen item. Type 0 decodes a drawable resource by resId; type 2
     * decodes the file at path and is skipped when decoding returns null; other types add nothing.
     * Adding the view to stickerContainer fires StickerHierarchyListener, which attaches the
     * touch-up listener.
     */
    @Override
    public void addSticker(OverlayItem itemSelected, int color) {
        if (removeBitmap == null)
            removeBitmap = BitmapFactory.decodeResource(getResources(), cas.galaxy.overlay.photo.app.R.drawable.remove_text);
        if (scaleBitmap == null)
            scaleBitmap = BitmapFactory.decodeResource(getResources(), cas.galaxy.overlay.photo.app.R.drawable.scale_text);
        if (itemSelected.getType() == 0) {
            StickerView sticker = new StickerView(this, BitmapFactory.decodeResource(this.getResources(), itemSelected.resId),
                    null, removeBitmap, scaleBitmap, itemSelected.resId, null);
            // Each sticker gets the container's selection listener from StickerManager.
            sticker.setSelectedListener(StickerManager.getSelectedListener(stickerContainer));
            stickerContainer.addView(sticker);
        } else if (itemSelected.getType() == 2) {
            Bitmap bitmap = BitmapFactory.decodeFile(itemSelected.path);
            if (bitmap != null) {
                StickerView sticker = new StickerView(this, bitmap, null, removeBitmap, scaleBitmap, itemSelected.resId, itemSelected.path);
                sticker.setSelectedListener(StickerManager.getSelectedListener(stickerContainer));
                stickerContainer.addView(sticker);
            }
        }
    }

    @Override
    public void onStickerPageChanged(int position) {

    }

    @Override
    public void onStickerSelected(String sticker) {

    }

    /**
     * Moves the highlight between footer buttons. The previously selected button goes back to the
     * footer background, normal icon and normal text color; the new one gets the selected
     * background, white icon and selected text color. Passing -1 only clears the highlight.
     */
    private void selectTool(int tool) {
        if (toolButtons == null) {
            toolButtons = new Button[6];

            toolButtons[PANEL_OVERLAY] = findViewById(cas.galaxy.overlay.photo.app.R.id.button_frame_overlay);
            toolButtons[PANEL_PIP] = findViewById(cas.galaxy.overlay.photo.app.R.id.button_pip);
            toolButtons[PANEL_LAYOUT] = findViewById(cas.galaxy.overlay.photo.app.R.id.button_pip_layout);
            toolButtons[PANEL_STICKER] = findViewById(cas.galaxy.overlay.photo.app.R.id.button_pip_sticker);
            toolButtons[PANEL_BLENDER] = findViewById(cas.galaxy.overlay.photo.app.R.id.button_pip_blender);
            toolButtons[PANEL_BLUR] = findViewById(cas.galaxy.overlay.photo.app.R.id.button_pip_blur);
        }

        // Restoring first and highlighting second keeps a button highlighted when the same tool is
        // chosen twice.
        if (currentTool >= 0) {
            Button button = toolButtons[currentTool];
            button.setBackgroundResource(cas.galaxy.overlay.photo.app.R.drawable.collage_footer_button);
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, TOOL_ICONS[currentTool]), null, null);
            button.setTextColor(ContextCompat.getColor(this, cas.galaxy.overlay.photo.app.R.color.black_30));
        }

        if (tool >= 0) {
            toolButtons[tool].setBackgroundResource(cas.galaxy.overlay.photo.app.R.color.red_main);
            toolButtons[tool].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, TOOL_ICONS_SELECTED[tool]), null, null);
            toolButtons[tool].setTextColor(ContextCompat.getColor(this, cas.galaxy.overlay.photo.app.R.color.white_fa));
        }

        currentTool = tool;
    }

    /**
     * Shows the flipper child for a panel and highlights its button. The slide direction depends
     * on the child shown now. The overlay panel always uses slideInLeft with slideOutRight. PIP
     * uses the right-entering pair only when leaving the overlay panel. Layout, sticker, blender
     * and blur use the left-entering pair when coming from the hidden child and the right-entering
     * pair otherwise. The hidden child always uses the right-entering pair. For example, going
     * from sticker to blur uses slideInRight and slideOutLeft. A child already shown is not
     * flipped again, and values matching no branch do nothing.
     */
    void showPanel(int panel) {
        if (viewFlipper != null) {
            int child = viewFlipper.getDisplayedChild();

            if (panel == PANEL_OVERLAY) {
                selectTool(PANEL_OVERLAY);

                if (child != PANEL_OVERLAY) {
                    viewFlipper.setInAnimation(slideInLeft);
                    viewFlipper.setOutAnimation(slideOutRight);
                    viewFlipper.setDisplayedChild(PANEL_OVERLAY);
                }

            } else if (panel == PANEL_PIP) {
                selectTool(PANEL_PIP);

                if (child != PANEL_PIP) {
                    if (child == PANEL_OVERLAY) {
                        viewFlipper.setInAnimation(slideInRight);
                        viewFlipper.setOutAnimation(slideOutLeft);
                    } else {
                        viewFlipper.setInAnimation(slideInLeft);
                        viewFlipper.setOutAnimation(slideOutRight);
                    }
                    viewFlipper.setDisplayedChild(PANEL_PIP);
                }

            } else if (panel == PANEL_LAYOUT) {
                selectTool(PANEL_LAYOUT);

                if (child != PANEL_LAYOUT) {
                    if (child == PANEL_HIDDEN) {
                        viewFlipper.setInAnimation(slideInLeft);
                        viewFlipper.setOutAnimation(slideOutRight);
                    } else {
                        viewFlipper.setInAnimation(slideInRight);
                        viewFlipper.setOutAnimation(slideOutLeft);
                    }
                    viewFlipper.setDisplayedChild(PANEL_LAYOUT);
                }

            } else if (panel == PANEL_STICKER) {
                selectTool(PANEL_STICKER);

                if (child != PANEL_STICKER) {
                    if (child == PANEL_HIDDEN) {
                        viewFlipper.setInAnimation(slideInLeft);
                        viewFlipper.setOutAnimation(slideOutRight);
                    } else {
                        viewFlipper.setInAnimation(slideInRight);
                        viewFlipper.setOutAnimation(slideOutLeft);
                    }
                    viewFlipper.setDisplayedChild(PANEL_STICKER);
                }

            } else if (panel == PANEL_BLENDER) {
                selectTool(PANEL_BLENDER);

                if (child != PANEL_BLENDER) {
                    if (child == PANEL_HIDDEN) {
                        viewFlipper.setInAnimation(slideInLeft);
                        viewFlipper.setOutAnimation(slideOutRight);
                    } else {
                        viewFlipper.setInAnimation(slideInRight);
                        viewFlipper.setOutAnimation(slideOutLeft);
                    }
                    viewFlipper.setDisplayedChild(PANEL_BLENDER);
                }

            } else if (panel == PANEL_BLUR) {
                selectTool(PANEL_BLUR);

                if (child != PANEL_BLUR) {
                    if (child == PANEL_HIDDEN) {
                        viewFlipper.setInAnimation(slideInLeft);
                        viewFlipper.setOutAnimation(slideOutRight);
                    } else {
                        viewFlipper.setInAnimation(slideInRight);
                        viewFlipper.setOutAnimation(slideOutLeft);
                    }
                    viewFlipper.setDisplayedChild(PANEL_BLUR);
                }

            } else if (panel == PANEL_HIDDEN) {
                selectTool(-1);

                if (child != PANEL_HIDDEN) {
                    viewFlipper.setInAnimation(slideInRight);
                    viewFlipper.setOutAnimation(slideOutLeft);
                    viewFlipper.setDisplayedChild(PANEL_HIDDEN);
                }
            }
        }

    }

    /**
     * Builds the screen in order: window flags, layout, photo, screen size, editor view,
     * animations, filter fragment, ads, lists, decorations, seek bars, and the shop and effect
     * fragments. It then chooses the start-up panel from intent extras and posts two delayed
     * footer scrolls. If the photo cannot be loaded, it shows a toast and finishes before any view
     * is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(cas.galaxy.overlay.photo.app.R.layout.activity_frame);

        bottomBarHeight = getResources().getDisplayMetrics().density * 140;

        // The launching intent must carry extras; selectedImagePath, MAX_SIZE and the start-up
        // selection keys are all read from this bundle.
        Bundle bundle = getIntent().getExtras();

        String path = bundle.getString("selectedImagePath");

        maxSize = bundle.getInt("MAX_SIZE");
        sourceBitmap = ImageUtils.loadScaled(path, maxSize);

        // The return stops setup here, so nothing below runs without a photo; finish alone would
        // not end the rest of onCreate.
        if (sourceBitmap == null) {
            Toast toast = Toast.makeText(context, getString(cas.galaxy.overlay.photo.app.R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();

            finish();
            return;
        }

        onImageReady(sourceBitmap);

        // Screen size is read before FrameEditorView is created, because its constructor lays out
        // from screenWidth and screenHeight.
        WindowManager windowManager = getWindowManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display display = windowManager.getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        pipMainLayout = findViewById(cas.galaxy.overlay.photo.app.R.id.layout_pip_main);
        bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);

        // The editor view is added to the main layout, centred; its drawing positions are computed
        // from the screen size.
        editorView = new FrameEditorView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        pipMainLayout.addView(editorView, params);

        viewFlipper = findViewById(cas.galaxy.overlay.photo.app.R.id.pip_view_flipper);

        // Animations are loaded before any showPanel call further down uses them.
        slideInLeft = AnimationUtils.loadAnimation(this, cas.galaxy.overlay.photo.app.R.anim.slide_in_left);
        slideOutLeft = AnimationUtils.loadAnimation(this, cas.galaxy.overlay.photo.app.R.anim.slide_out_left);
        slideInRight = AnimationUtils.loadAnimation(this, cas.galaxy.overlay.photo.app.R.anim.slide_in_right);
        slideOutRight = AnimationUtils.loadAnimation(this, cas.galaxy.overlay.photo.app.R.anim.slide_out_right);

        // The filter fragment must exist before the overlay listener, the start-up overlay
        // selection and cropTo call it.
        initFilterFragment();

        // Ad-free users get the sponsored container hidden and no ad objects, so adView and
        // interstitialAd stay null. The lifecycle methods check adView for null, and
        // onActivityResult shows the interstitial only when the user is not ad-free.
        if (PremiumHelper.isAdFree(this.context)) {
            findViewById(cas.galaxy.overlay.photo.app.R.id.fml_frame_sponsored).setVisibility(View.GONE);
        } else {
            adView = new AdView(this);

            adView.setAdUnitId(AdIds.getBannerId(this));
            adView.setAdSize(AdSize.SMART_BANNER);
            ((FrameLayout) findViewById(cas.galaxy.overlay.photo.app.R.id.fml_frame_sponsored)).addView(adView);
            adView.loadAd(new AdRequest.Builder().build());

            interstitialAd = new InterstitialAd(this.context);
            interstitialAd.setAdUnitId(AdIds.getInterstitialId(this));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        patternRecycler = findViewById(cas.galaxy.overlay.photo.app.R.id.recyclerView_pattern);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // colorContainer must be found before initPatternList, which hands it to PatternAdapter.
        colorContainer = findViewById(cas.galaxy.overlay.photo.app.R.id.color_container);

        patternRecycler.setLayoutManager(layoutManager);

        initPatternList();

        // patternAdapter exists only after initPatternList, so this line must follow it.
        patternRecycler.setAdapter(patternAdapter.adapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());

        colorRecycler = findViewById(cas.galaxy.overlay.photo.app.R.id.recyclerView_color);
        LinearLayoutManager layoutColorManager = new LinearLayoutManager(context);
        layoutColorManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(layoutColorManager);

        // Added children get a touch-up listener from StickerHierarchyListener, which casts each
        // one to DecorView, so only DecorView children may go into this container.
        stickerContainer = findViewById(cas.galaxy.overlay.photo.app.R.id.sticker_view_container);
        stickerContainer.bringToFront();
        stickerContainer.setOnHierarchyChangeListener(new StickerHierarchyListener());

        LinearLayoutManager layoutOverlay = null;

        // The overlay button and list are set up only when the catalog has frames.
        if (OverlayCatalog.overlayFrames != null && OverlayCatalog.overlayFrames.size() > 0) {
            Button btnOverlay = findViewById(cas.galaxy.overlay.photo.app.R.id.button_frame_overlay);
            btnOverlay.setVisibility(View.VISIBLE);

            overlayAdapter = new OverlayAdapter(OverlayCatalog.overlayFrames, this, cas.galaxy.overlay.photo.app.R.layout.item_overlay_pattern);
            overlayAdapter.setOverlayEnabled(false);
            overlayAdapter.setShowSelection(true);
            overlayAdapter.setOnOverlaySelectListener(new OverlayAdapter.OnOverlaySelectListener() {
                @Override
                public void onOverlaySelected(OverlayItem overlayItem, int position) {
                    // Tapping the selected overlay again does nothing. Otherwise the filter
                    // fragment applies the overlay, and its result comes back through the
                    // FilterListener into effectBitmap.
                    if (overlayAdapter.getSelectedPosition() != position) {
                        filterFragment.setOverlay(true, overlayItem.resId);
                        filterFragment.applyFilter();
                        overlayAdapter.setSelectedPosition(position);
                    }
                }
            });

            layoutOverlay = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            RecyclerView rcvOverlayFrames = findViewById(cas.galaxy.overlay.photo.app.R.id.rcv_frame_overlay_list);
            rcvOverlayFrames.setLayoutManager(layoutOverlay);
            rcvOverlayFrames.setAdapter(overlayAdapter);
        }

        // Opacity is applied only when the user lifts the thumb, not on every progress change.
        SeekBar sbOverlay = findViewById(cas.galaxy.overlay.photo.app.R.id.skb_frame_overlay_transparent);
        sbOverlay.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, cas.galaxy.overlay.photo.app.R.color.red_main), PorterDuff.Mode.SRC_IN);
        // SeekBar.getThumb needs API 16, so the thumb is tinted only from that version; the
        // progress bar is tinted on all versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sbOverlay.getThumb().setColorFilter(ContextCompat.getColor(this, cas.galaxy.overlay.photo.app.R.color.red_main), PorterDuff.Mode.SRC_IN);
        }
        sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                filterFragment.setOpacity(seekBar.getProgress());
            }
        });

        // Sticker shop height is two and a half grid items plus the header bar plus the bottom
        // inset. Example: 100 px items, a 50 px bar and no inset give 50 + 200 + 50 = 300 px.
        FrameLayout fmlStickerShopCon = findViewById(cas.galaxy.overlay.photo.app.R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams stickerShopParam = fmlStickerShopCon.getLayoutParams();
        float itemSize = getResources().getDimension(cas.galaxy.overlay.photo.app.R.dimen.sticker_gllery_grid_item_image_size);
        int navHeight = AppUtils.getBottomInset(this);
        float barHeight = getResources().getDimension(cas.galaxy.overlay.photo.app.R.dimen.height_header_sticker_frame);
        stickerShopParam.height = (int) (itemSize / 2.0f + 2.0f * itemSize + barHeight + navHeight);
        stickerShopParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fmlStickerShopCon.setLayoutParams(stickerShopParam);

        // The bringToFront calls run in sequence; among views that share a parent, the later call
        // ends on top.
        viewFlipper.bringToFront();

        View rltDecoLine = findViewById(cas.galaxy.overlay.photo.app.R.id.rlt_pip_decoration_line);
        rltDecoLine.bringToFront();

        final HorizontalScrollView footer = findViewById(cas.galaxy.overlay.photo.app.R.id.pip_footer);

        // The listener removes itself on its first call and records the footer's height. The
        // removal method before API 16 has a different name, hence the version check.
        footer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            footer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            footer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        footerHeight = footer.getHeight();
                    }
                });

        footer.bringToFront();

        View pipHeader = findViewById(cas.galaxy.overlay.photo.app.R.id.pip_header);
        pipHeader.bringToFront();

        View rltCollageDeco = findViewById(cas.galaxy.overlay.photo.app.R.id.rlt_collage_decoration);
        rltCollageDeco.bringToFront();

        View textContainer = findViewById(textContainerId);
        textContainer.bringToFront();

        // Managers are created before any saved state is restored into stickerContainer.
        decorationManager = new DecorationManager();
        stickerManager = new StickerManager();

        // On recreation, decorations and stickers are rebuilt as children of stickerContainer,
        // which by now carries the hierarchy listener.
        if (savedInstanceState != null) {
            if (decorationManager != null)
                decorationManager.restoreDecor(activity, stickerContainer, textContainerId);
            if (stickerManager != null)
                stickerManager.restore(activity, stickerContainer);
        }

        // The three seek bars share seekListener, which tells them apart by view id.
        SeekBar foregroundSeek = findViewById(cas.galaxy.overlay.photo.app.R.id.skb_pip_foreground);
        foregroundSeek.setOnSeekBarChangeListener(seekListener);
        foregroundSeek.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, cas.galaxy.overlay.photo.app.R.color.red_main),
                PorterDuff.Mode.SRC_IN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            foregroundSeek.getThumb().setColorFilter(ContextCompat.getColor(this, cas.galaxy.overlay.photo.app.R.color.red_main),
                    PorterDuff.Mode.SRC_IN);
        }

        SeekBar backgroundSeek = findViewById(cas.galaxy.overlay.photo.app.R.id.skb_pip_background);
        backgroundSeek.setOnSeekBarChangeListener(seekListener);
        backgroundSeek.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, cas.galaxy.overlay.photo.app.R.color.red_main),
                PorterDuff.Mode.SRC_IN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundSeek.getThumb().setColorFilter(ContextCompat.getColor(this, cas.galaxy.overlay.photo.app.R.color.red_main),
                    PorterDuff.Mode.SRC_IN);
        }

        SeekBar blurSeek = findViewById(cas.galaxy.overlay.photo.app.R.id.pip_blur_seek_bar);
        blurSeek.setOnSeekBarChangeListener(seekListener);
        blurSeek.getProgressDrawable()
                .setColorFilter(ContextCompat.getColor(this, cas.galaxy.overlay.photo.app.R.color.red_main), PorterDuff.Mode.SRC_IN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            blurSeek.getThumb().setColorFilter(ContextCompat.getColor(this, cas.galaxy.overlay.photo.app.R.color.red_main), PorterDuff.Mode.SRC_IN);
        }

        blurText = findViewById(cas.galaxy.overlay.photo.app.R.id.pip_blur_text_view);

        effectSettings = new EffectSettings();

        // Shop and effect fragments are added after their containers exist; the effect fragment is
        // added and then hidden at once.
        initShopFragment();
        initEffectFragment();

        // Start-up selection. Without a sticker extra, the frame type decides. 0 passes the pack
        // id and selectedFrameRes to selectPackFrame, 2 passes only the pack id, -2 hides all
        // panels, and any other value selects by the current frameIndex. Every case but -2 then
        // opens the PIP panel. With a sticker extra, the overlay or sticker panel opens instead.
        String selectedSticker = bundle.getString("selectedSticker", null);
        if (selectedSticker == null || selectedSticker.equals("")) {
            int frameType = bundle.getInt("selectedFrameType", -1);
            String packId = bundle.getString("selectedPackFrame", null);
            if (frameType == 0) {
                int frameRes = bundle.getInt("selectedFrameRes", 0);
                patternAdapter.selectPackFrame(packId, frameRes);
                selectPipButton();
            } else if (frameType == 2) {
                patternAdapter.selectPackFrame(packId);
                selectPipButton();
            } else if (frameType == -2) {
                showPanel(PANEL_HIDDEN);

                if (colorContainer.getVisibility() == View.VISIBLE) {
                    hideColorContainer();
                }
            } else {
                patternAdapter.selectFrame(frameIndex, 0);
                selectPipButton();
            }
        } else {
            // The value _default_overlay opens the overlay panel and applies the catalog entry at
            // selectedStickerPos when it is in range; other values open the sticker panel.
            if (selectedSticker.equals("_default_overlay")) {
                showPanel(PANEL_OVERLAY);
                if (overlayAdapter != null) {
                    int overlayIndex = bundle.getInt("selectedStickerPos", -1);
                    if (overlayIndex >= 0 && OverlayCatalog.overlayFrames != null
                            && OverlayCatalog.overlayFrames.size() > overlayIndex) {
                        OverlayItem overlayItem = OverlayCatalog.overlayFrames.get(overlayIndex);
                        filterFragment.setOverlay(true, overlayItem.resId);
                        filterFragment.applyFilter();
                        overlayAdapter.setSelectedPosition(overlayIndex);

                        // layoutOverlay is non-null only when the catalog branch above built the
                        // overlay list.
                        if (layoutOverlay != null) {
                            layoutOverlay.scrollToPosition(overlayIndex);
                        }
                    }
                }
            } else {
                showPanel(PANEL_STICKER);
            }

            if (colorContainer.getVisibility() == View.VISIBLE)
                hideColorContainer();
        }

        // getMeasuredWidth is 0 until layout has measured the child, so the read is posted. At 500
        // ms the footer scrolls right by the first child's width, and at 1500 ms it scrolls back
        // to its left edge.
        final LinearLayout innerFooter = findViewById(cas.galaxy.overlay.photo.app.R.id.square_footer_inner_container);
        footer.postDelayed(new Runnable() {
            @Override
            public void run() {
                int measuredOffset = innerFooter.getChildAt(0).getMeasuredWidth();
                footer.scrollTo(measuredOffset, 0);
            }
        }, 500);

        footer.postDelayed(new Runnable() {
            @Override
            public void run() {
                footer.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        }, 1500);
    }

    /**
     * Creates the filter fragment once, holding the current sourceBitmap; it is not added to the
     * fragment manager here. Its results go into effectBitmap and trigger a redraw, so they
     * replace any blur or effect result.
     */
    private void initFilterFragment() {
        if (filterFragment == null) {
            filterFragment = new FilterFragment();
            filterFragment.setBitmap(sourceBitmap);
            filterFragment.setInteractive(true);
            filterFragment.setHostActivity(this);
            filterFragment.setListener(new FilterFragment.FilterListener() {
                @Override
                public void onFilterApplied(Bitmap result) {
                    effectBitmap = result;
                    editorView.postInvalidate();
                }
            });
        }
    }

    /**
     * Records the PIP button as selected, so a second press on it closes the panel.
     */
    private void selectPipButton() {
        selectedButtonId = cas.galaxy.overlay.photo.app.R.id.button_pip;
        showPanel(PANEL_PIP);
    }

    /**
     * Creates or reuses the effect fragment and leaves it hidden. After recreation, the fragment
     * found by tag gets the current source and settings; a new one gets the intent extras and is
     * added. Transactions use commitAllowingStateLoss and their exceptions are dropped, so
     * effectFragment is set even if the add fails. The callback is attached in both cases, so a
     * restored fragment reports to this activity.
     */
    void initEffectFragment() {
        if (effectFragment == null) {
            effectFragment = (EffectFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            if (effectFragment == null) {
                effectFragment = new EffectFragment();
                effectFragment.setArguments(getIntent().getExtras());
                try {
                    getSupportFragmentManager().beginTransaction().add(cas.galaxy.overlay.photo.app.R.id.pip_effect_fragment_container, effectFragment, "FULL_FRAGMENT").commitAllowingStateLoss();
                } catch (Exception e) {
                }
            } else {
                effectFragment.setSource(sourceBitmap, effectSettings);
            }
            try {
                getSupportFragmentManager().beginTransaction().hide(effectFragment).commitAllowingStateLoss();
            } catch (Exception exc) {
            }
            effectFragment.setEffectCallback(new EffectFragment.EffectCallback() {
                @Override
                public void onApply(Bitmap result, EffectSettings settings) {
                    effectBitmap = result;
                    editorView.setEffectSettings(settings);
                    editorView.postInvalidate();
                    getSupportFragmentManager().beginTransaction().hide(effectFragment).commitAllowingStateLoss();
                    editorView.postInvalidate();

                }

                @Override
                public void onCancel() {
                    setEffectFragmentVisible(false);
                    editorView.postInvalidate();
                }
            });
            findViewById(cas.galaxy.overlay.photo.app.R.id.pip_effect_fragment_container).bringToFront();
        }
    }

    /**
     * Builds a new PatternAdapter on each call, so callers must set patternAdapter.adapter on
     * patternRecycler again, as onCreate and the pattern shop result do. colorContainer must
     * already be found; colorRecycler is looked up here if it is still null.
     */
    void initPatternList() {
        if (colorRecycler == null) {
            colorRecycler = findViewById(cas.galaxy.overlay.photo.app.R.id.recyclerView_color);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            colorRecycler.setLayoutManager(linearLayoutManager);
        }
        int defaultColor = getResources().getColor(cas.galaxy.overlay.photo.app.R.color.white_fa);
        int selectedColor = getResources().getColor(cas.galaxy.overlay.photo.app.R.color.red_main);
        patternContainer = findViewById(cas.galaxy.overlay.photo.app.R.id.pattern_container);
        patternAdapter = new PatternAdapter(this, new PatternSelectListener(), patternContainer, colorContainer, colorRecycler, defaultColor, selectedColor);
        patternAdapter.setColors(this, defaultColor, selectedColor);
    }

    /**
     * Swaps the color picker for the pattern list. patternContainer is set only by
     * initPatternList, so this must run after it.
     */
    private void hideColorContainer() {
        if (colorContainer == null) {
            colorContainer = findViewById(cas.galaxy.overlay.photo.app.R.id.color_container);
        }
        colorContainer.setVisibility(View.INVISIBLE);
        patternContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the sticker shop fragment once; after recreation, the fragment restored under
     * SHOP_FRAGMENT_TAG is reused.
     */
    void initShopFragment() {
        if (shopFragment == null) {
            shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag(SHOP_FRAGMENT_TAG);
            if (shopFragment == null) {
                shopFragment = new ShopFragment();
                shopFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(cas.galaxy.overlay.photo.app.R.id.fml_sticker_shop_container, shopFragment, SHOP_FRAGMENT_TAG).commit();
            }
        }
    }

    /**
     * Banner ads pause with the activity and resume after it resumes; both steps are skipped when
     * ads are off.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Recycles the photo, frame, mask and the pattern adapter's cached bitmap before the ad view
     * is destroyed. The activity's fields are nulled, so later draws find no bitmap.
     */
    @Override
    public void onDestroy() {
        if (maskBitmap != null)
            maskBitmap.recycle();
        maskBitmap = null;

        if (frameBitmap != null)
            frameBitmap.recycle();
        frameBitmap = null;

        if (sourceBitmap != null)
            sourceBitmap.recycle();
        sourceBitmap = null;

        if (patternAdapter != null) {
            if (patternAdapter.cachedBitmap != null)
                patternAdapter.cachedBitmap.recycle();
        }

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Starts SaveImageTask with the action that onPostExecute later acts on.
     */
    public void saveImage(int action) {
        new SaveImageTask().execute(action);
    }

    /**
     * Rationale dialog for the storage permission. It cannot be cancelled, so the user must choose
     * proceed or cancel on the request.
     */
    public void showPermissionDialog(PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton(cas.galaxy.overlay.photo.app.R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(cas.galaxy.overlay.photo.app.R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }

                })
                .setTitle(cas.galaxy.overlay.photo.app.R.string.permission_education_title)
                .setCancelable(false)
                .setMessage(cas.galaxy.overlay.photo.app.R.string.permission_write_storage_rationale)
                .show();
    }

    /**
     * Passes the result on to ActivityHelper with this activity and the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityHelper.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Pressing the button of the open panel closes it. Only panel buttons (oneShot false) are
     * stored in selectedButtonId; one-shot actions leave it or clear it. Views matched by no
     * branch go to the effect fragment's handler.
     */
    public void myClickHandler(View v) {
        int id = v.getId();
        if (selectedButtonId == id) {
            showPanel(PANEL_HIDDEN);
            selectedButtonId = -1;
            return;
        }

        // Actions default to one-shot; only panel buttons set oneShot to false and are remembered
        // at the end.
        boolean oneShot = true;
        if (id == cas.galaxy.overlay.photo.app.R.id.button_frame_overlay) {
            showPanel(PANEL_OVERLAY);
            oneShot = false;
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_pip_sticker) {
            showPanel(PANEL_STICKER);
            oneShot = false;
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_pip_text) {
            showPanel(PANEL_HIDDEN);
            if (decorationManager != null) {
                decorationManager.addText(this.activity, stickerContainer, textContainerId);
            }
            selectedButtonId = -1;
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_pip_adj) {
            showPanel(PANEL_HIDDEN);
            showAdjustFragment();
            selectedButtonId = -1;
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_pip) {
            showPanel(PANEL_PIP);
            oneShot = false;
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_save_pip_image) {
            // shareAction is the action that makes SaveImageTask open the save screen after
            // writing.
            ActivityHelper.startSave(this, shareAction);
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_cancel_pip_image) {
            // Returns early, so the discard dialog leaves selectedButtonId as it is.
            showDiscardDialog();
            return;
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_pip_layout) {
            showPanel(PANEL_LAYOUT);
            oneShot = false;
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_straighten_rotate_left) {
            // Edit codes for applyEditAction: rotate left is 3 (-90 degrees), rotate right is 2,
            // horizontal flip is 4, vertical flip is 5, and the centre button's 0 refits.
            editorView.applyEditAction(3);
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_straighten_rotate_right) {
            editorView.applyEditAction(2);
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_straighten_flip_horizontal) {
            editorView.applyEditAction(4);
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_straighten_flip_vertical) {
            editorView.applyEditAction(5);
        } else if (id == cas.galaxy.overlay.photo.app.R.id.nocrop_center) {
            editorView.applyEditAction(0);
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_pip_crop) {
            showPanel(PANEL_HIDDEN);
            showCropFragment();
            selectedButtonId = -1;
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_pip_blur) {
            showPanel(PANEL_BLUR);
            oneShot = false;
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_pip_blender) {
            showPanel(PANEL_BLENDER);
            oneShot = false;
        } else if (id == cas.galaxy.overlay.photo.app.R.id.button_collage_pattern_download) {
            // The shop opens only when the device is online and the shop catalog has loaded a
            // pattern list; otherwise a connection error toast is shown.
            if (AppUtils.isOnline(this) && ShopConfig.instance != null && ShopConfig.instance.getPatternList() != null) {
                Intent download = new Intent(this, ShopActivity.class);
                download.putExtra("is_frame_shop", true);
                startActivityForResult(download, REQUEST_PATTERN_SHOP);
            } else {
                Toast.makeText(this, getString(cas.galaxy.overlay.photo.app.R.string.connection_error), Toast.LENGTH_LONG).show();
            }
        } else if (id == cas.galaxy.overlay.photo.app.R.id.rlt_fragment_sticker_shop) {
            if (AppUtils.isOnline(this) && ShopConfig.instance != null && ShopConfig.instance.getStickerList() != null) {
                Intent download = new Intent(this, ShopActivity.class);
                download.putExtra("is_frame_shop", false);
                startActivityForResult(download, REQUEST_STICKER_SHOP);
            } else {
                Toast.makeText(this, getString(cas.galaxy.overlay.photo.app.R.string.connection_error), Toast.LENGTH_LONG).show();
            }
        } else if (id == cas.galaxy.overlay.photo.app.R.id.hide_color_container) {
            hideColorContainer();
        } else if (effectFragment != null && effectFragment.isVisible()) {
            effectFragment.myClickHandler(v);
        }

        if (oneShot) {
            return;
        }
        selectedButtonId = id;
    }

    /**
     * Opaque black at the given size in ARGB_8888. Under SRC_IN masking only its alpha matters.
     */
    public Bitmap createMaskBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawColor(Color.BLACK);
        return result;
    }

    /**
     * Acts only when tracking stops. The background and foreground bars set the alpha of
     * backgroundPaint and foregroundPaint straight from progress, and Paint takes alpha in 0 to
     * 255. In drawContent, backgroundPaint draws the mask, so it fades the photo inside the frame;
     * foregroundPaint draws the frame, or the photo when there is no frame. Either alpha below 255
     * makes renderToFile save PNG.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float maxBlur = 25.0f;

            float level = 0.0f;
            int id = seekBar.getId();
            int progress = seekBar.getProgress();
            if (id == cas.galaxy.overlay.photo.app.R.id.skb_pip_background) {
                editorView.backgroundPaint.setAlpha(progress);
                editorView.postInvalidate();
            } else if (id == cas.galaxy.overlay.photo.app.R.id.skb_pip_foreground) {
                editorView.foregroundPaint.setAlpha(progress);
                editorView.postInvalidate();
            } else if (id == cas.galaxy.overlay.photo.app.R.id.pip_blur_seek_bar) {
                // Bar progress is divided by 4 and kept within 0..25 before it becomes the blur
                // level. Example: progress 60 gives 15, and progress 120 gives 25.
                level = ((float) progress) / 4;
                if (level > maxBlur) {
                    level = maxBlur;
                }
                if (level < 0.0f)
                    level = 0.0f;
                // The label and setBlurLevel get the truncated whole level; setBlurLevel blurs
                // again only when the level changes.
                blurText.setText("" + ((int) level));
                editorView.setBlurLevel((int) level);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    /**
     * Brings the crop container forward and gives the crop fragment the bitmap currently on
     * screen: effectBitmap under the same test drawContent uses, otherwise sourceBitmap. A
     * fragment found by tag is reused with a fresh callback and bitmap; otherwise a new one is
     * added.
     */
    void showCropFragment() {
        findViewById(cas.galaxy.overlay.photo.app.R.id.crop_fragment_container).bringToFront();
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCallback(cropCallback);
            if (effectBitmap != null && !effectBitmap.isRecycled() && (effectMode == 0 || effectMode == 2)) {
                cropFragment.setBitmap(effectBitmap);
            } else {
                cropFragment.setBitmap(sourceBitmap);
            }
            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(cas.galaxy.overlay.photo.app.R.id.crop_fragment_container, cropFragment, "crop_fragment").commitAllowingStateLoss();
            return;
        }
        cropFragment.setCallback(cropCallback);
        if (effectBitmap != null && !effectBitmap.isRecycled() && (effectMode == 0 || effectMode == 2)) {
            cropFragment.setBitmap(effectBitmap);
        } else {
            cropFragment.setBitmap(sourceBitmap);
        }
    }

    /**
     * Crop results go to cropTo, and the fragment's bitmap is cleared before the fragment is
     * removed. Both paths remove the fragment but leave cropFragment set, and onBackPressed checks
     * isVisible on it.
     */
    CropFragment.Callback cropCallback = new CropFragment.Callback() {
        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(cropFragment).commit();
        }

        @Override
        public void onCrop(int x, int y, int width, int height) {
            editorView.cropTo(x, y, width, height);
            cropFragment.setBitmap(null);
            getSupportFragmentManager().beginTransaction().remove(cropFragment).commit();
        }
    };

    /**
     * Empty hook called from onCreate once the photo has loaded.
     */
    public void onImageReady(Bitmap result) {}

    /**
     * REQUEST_SAVE shows the interstitial to users who are not ad-free, whatever the result code.
     * The shop requests act only on RESULT_OK with data. The sticker shop refreshes after a
     * finished download and uses the sticker named in is_use_sticker. The pattern shop rebuilds
     * the pattern list after a finished download and selects the pack named in is_use_sticker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SAVE && !PremiumHelper.isAdFree(this.context)) {
            ImageUtils.showInterstitial(null, interstitialAd, this, "FRAME_ACT");
        } else if (requestCode == REQUEST_STICKER_SHOP && resultCode == RESULT_OK) {
            if (data != null) {
                boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);
                if (isDownloadCompleted && shopFragment != null) {
                    shopFragment.refresh();
                }

                String intentStickerName = data.getStringExtra("is_use_sticker");
                if (intentStickerName != null && !intentStickerName.equals("")) {
                    if (shopFragment != null) {
                        shopFragment.useSticker(intentStickerName);
                    }
                }
            }
        } else if (requestCode == REQUEST_PATTERN_SHOP && resultCode == RESULT_OK) {
            if (data != null) {
                boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);
                if (isDownloadCompleted) {
                    // initPatternList makes a new adapter, so it is set on the recycler again.
                    initPatternList();
                    patternRecycler.setAdapter(patternAdapter.adapter);
                    patternAdapter.adapter.notifyDataSetChanged();
                }

                String packId = data.getStringExtra("is_use_sticker");
                if (packId != null && !packId.equals("")) {
                    frameIndex = -1;
                    patternAdapter.selectPackFrame(packId);
                }
            }
        }
    }


    /**
     * Registers a saved file with the media scanner. Connect runs in the constructor, the scan
     * starts once the connection is up, and the connection closes when the scan completes.
     * mimeType stays null, so the scanner infers the type from the file extension.
     */
    final class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mediaScannerConnection;

        private String filePath;
        private String mimeType;

        public MediaScanNotifier(Context context, File file, String str) {
            filePath = file.getAbsolutePath();

            mediaScannerConnection = new MediaScannerConnection(context, this);
            mediaScannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            mediaScannerConnection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mediaScannerConnection.disconnect();
        }
    }

    /**
     * Renders and writes the image off the main thread; onPostExecute then acts on the action
     * passed to execute. saveAction shows a toast and finishes, instagramAction shares to a fixed
     * app package, and shareAction opens SaveActivity. Without params the action stays 0 and only
     * the media scan runs. A file that could not be written only shows a toast.
     */
    private class SaveImageTask extends BackgroundTask<Object, Object, Object> {
        ProgressDialog progressDialog;
        int action = 0;
        String savedPath = null;

        @Override
        protected Object doInBackground(Object... params) {
            // params[0] must be an Integer action code.
            if (params != null) {
                this.action = (Integer) params[0];
            }

            // renderToFile returns null when the file could not be written; onPostExecute checks
            // this first.
            this.savedPath = editorView.renderToFile();
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (this.progressDialog != null) {
                this.progressDialog = null;
            }
            // The dialog is shown before the background work starts and closed in onPostExecute.
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage("Saving image ...");
            this.progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object obj) {
            // Any exception while dismissing the dialog is ignored, so the result handling below
            // still runs.
            try {
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.cancel();
                }
            } catch (Exception e) {
            }

            if (this.savedPath == null) {
                Toast.makeText(context, getString(cas.galaxy.overlay.photo.app.R.string.save_image_failed), Toast.LENGTH_SHORT).show();
                return;
            }

            if (this.action == saveAction) {
                super.onPostExecute(obj);
                Toast toast = Toast.makeText(context, String.format(getString(cas.galaxy.overlay.photo.app.R.string.save_image_message),
                        getString(cas.galaxy.overlay.photo.app.R.string.directory)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                new MediaScanNotifier(getApplicationContext(), new File(this.savedPath), null);
                finish();
            } else if (this.action == instagramAction) {
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/*");

                    // From Android 7, this flag gives the receiving app read access to the URI
                    // that AppUtils.getFileUri builds.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    sharingIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(FrameEditorActivity.this,
                            new File(this.savedPath), false));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(cas.galaxy.overlay.photo.app.R.string.hashtag_twitter) + " ");
                    sharingIntent.setPackage("com.instagram.android");

                    startActivity(sharingIntent);

                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, getString(cas.galaxy.overlay.photo.app.R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    openSaveActivity(this.savedPath);
                }
            } else if (this.action == shareAction) {
                openSaveActivity(this.savedPath);
            }

            // Runs for every action once a file exists, including an action that matched no branch
            // above.
            new MediaScanNotifier(getApplicationContext(), new File(this.savedPath), null);
        }
    }

    /**
     * Neutral button of the discard dialog: leaves without saving.
     */
    class FinishClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Negative button of the discard dialog: the dialog closes and editing continues.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Opens the save screen for a written file; a null path opens nothing. Its result arrives as
     * REQUEST_SAVE, which shows the interstitial.
     */
    void openSaveActivity(String path) {
        Intent intent = new Intent(context, SaveActivity.class);
        if (path != null) {
            intent.putExtra("imagePath", path);
            intent.putExtra("folder", getString(cas.galaxy.overlay.photo.app.R.string.directory));
            intent.putExtra("twitter_message", getString(cas.galaxy.overlay.photo.app.R.string.hashtag_twitter) + " ");
            intent.putExtra("should_show_ads", !PremiumHelper.isAdFree(this.context));
            intent.putExtra("show_inter_ad", true);
            startActivityForResult(intent, REQUEST_SAVE);
        }
    }

    /**
     * Text decorations are written into the bundle before the superclass saves view state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (decorationManager != null) {
            decorationManager.saveState(outState, stickerContainer, null);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate on recreation. Managers and the container are created or looked up again
     * only if missing, then text decorations are restored into stickerContainer.
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        if (decorationManager == null)
            decorationManager = new DecorationManager();

        if (stickerManager == null)
            stickerManager = new StickerManager();

        if (stickerContainer == null) {
            stickerContainer = findViewById(cas.galaxy.overlay.photo.app.R.id.sticker_view_container);
            stickerContainer.bringToFront();
        }

        if (decorationManager != null) {
            decorationManager.restoreState(activity, state, stickerContainer, textContainerId, null);
        }
    }

    /**
     * Gives the effect fragment the current photo and shared settings before showing it, so a
     * photo replaced by cropTo is what the fragment gets.
     */
    public void showAdjustFragment() {
        effectFragment.setSource(sourceBitmap, effectSettings);
        setEffectFragmentVisible(true);
    }

    /**
     * Shows the fragment only when it is hidden and hides it only when it is visible, and brings
     * its container forward in either case.
     */
    void setEffectFragmentVisible(boolean show) {
        if (show && effectFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(effectFragment).commitAllowingStateLoss();
        }
        if (!show && effectFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(effectFragment).commitAllowingStateLoss();
        }
        findViewById(cas.galaxy.overlay.photo.app.R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Back steps through layers in order. A visible crop fragment is cancelled. Otherwise
     * DecorationManager.dismiss may consume the press. After that, a visible effect fragment gets
     * handleBack and is hidden if that returns false; then an open color picker on the PIP panel
     * closes; then any shown panel hides. The discard dialog appears only when the panels are
     * already hidden and closeTextPanel, isIdle and hasDecorations all return false.
     */
    @Override
    public void onBackPressed() {
        if (stickerManager == null)
            stickerManager = new StickerManager();

        if (decorationManager == null)
            decorationManager = new DecorationManager();

        if (cropFragment != null && cropFragment.isVisible()) {
            cropFragment.cancel();
        } else if (decorationManager == null || !decorationManager.dismiss(this.activity)) {
            if (effectFragment != null && effectFragment.isVisible()) {
                if (!effectFragment.handleBack()) {
                    setEffectFragmentVisible(false);
                }
            } else if (viewFlipper.getDisplayedChild() == PANEL_PIP && colorContainer.getVisibility() == View.VISIBLE) {
                hideColorContainer();
            } else if (viewFlipper.getDisplayedChild() != PANEL_HIDDEN) {
                showPanel(PANEL_HIDDEN);
                selectedButtonId = -1;
            } else if ((decorationManager == null || !decorationManager.closeTextPanel(activity))
                    && (stickerManager == null || !stickerManager.isIdle())
                    && (decorationManager == null || stickerContainer == null || !DecorationManager.hasDecorations(stickerContainer))) {
                showDiscardDialog();
            }
        }
    }

    /**
     * Positive saves with saveAction, after which SaveImageTask finishes the activity; neutral
     * finishes without saving; negative only closes. The dialog is kept in the dialog field.
     */
    private void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(cas.galaxy.overlay.photo.app.R.string.save_image_lib_save_image_message)).setCancelable(true)
                .setPositiveButton(getString(cas.galaxy.overlay.photo.app.R.string.positive_dialog_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityHelper.startSave(FrameEditorActivity.this, saveAction);
                    }
                })
                .setNegativeButton(getString(cas.galaxy.overlay.photo.app.R.string.negative_dialog_button), new CancelClickListener())
                .setNeutralButton(getString(cas.galaxy.overlay.photo.app.R.string.save_image_lib_save_no), new FinishClickListener());
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Every child added to stickerContainer gets a touch-up listener. When a touch on it ends, the
     * current frame transform is applied to that decoration's data.
     */
    class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child)
        {
            ((DecorView) child).setOnDecorateViewTouchUp(new DecorateTouchUpListener());
        }

        @Override
        public void onChildViewRemoved(View parent, View child)
        {
        }

        class DecorateTouchUpListener implements DecorView.OnDecorTouchUpListener
        {

            @Override
            public void onDecorTouchUp(DecorData data)
            {
                data.applyMatrix(buildTransform());
            }
        }
    }

    /**
     * Copies frameMatrix and concatenates extraTransform, which was just reset to identity, so the
     * result equals frameMatrix. The returned matrix is the shared transform field and is
     * overwritten by every call; frameMatrix is first set by fitToScreen in the view's
     * constructor.
     */
    Matrix buildTransform() {
        transform.reset();
        extraTransform.reset();
        transform.set(frameMatrix);
        transform.postConcat(extraTransform);
        return transform;
    }

    /**
     * For each decoration that has a previous matrix, this first sets that matrix on the view. It
     * then sets a copy of the data's current matrix followed by the transform field. Children
     * without a previous matrix are left alone, and a null argument does nothing.
     */
    void applyMatrixToStickers(Matrix transform) {
        if (transform != null) {
            if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
                for (int i = 0, count = stickerContainer.getChildCount(); i < count; i++) {
                    DecorView item = (DecorView) stickerContainer.getChildAt(i);
                    DecorData data = item.getData();
                    DecorMatrix previous = data.getPreviousMatrix();
                    if (previous != null) {

                        item.setMatrix(previous);
                        DecorMatrix matrix = new DecorMatrix(data.getMatrix());
                        matrix.postConcat(this.transform);
                        item.setMatrix(matrix);
                        item.postInvalidate();
                    }
                }
            }
        }
    }

    /**
     * Installs or clears a frame; a negative index becomes 0. With both bitmaps, frameIndex is set
     * first because fitToScreen branches on it. The old frame and mask are then recycled and
     * replaced, the view refits and redraws, and AppUtils is told that the frame changed. With
     * either bitmap missing, frameIndex becomes -1 and the photo refits alone, while the old frame
     * and mask stay in their fields.
     */
    private void setFrameImages(int index, Bitmap frame, Bitmap mask) {
        if (index < 0) {
            index = 0;
        }

        if (frame != null && mask != null) {
            this.frameIndex = index;
            if (this.frameBitmap != null)
                this.frameBitmap.recycle();
            this.frameBitmap = frame;
            if (this.maskBitmap != null)
                this.maskBitmap.recycle();
            this.maskBitmap = mask;
            if (this.editorView != null) {
                this.editorView.fitToScreen();
                this.editorView.invalidate();
            }

            AppUtils.onFrameChanged(context);
        } else {
            this.frameIndex = -1;
            if (this.editorView != null) {
                this.editorView.fitToScreen();
                this.editorView.invalidate();
            }
        }

    }

    /**
     * Turns a chosen pattern into a frame and a mask. A null bitmap removes the frame; otherwise
     * an opaque mask of the same size is made, so the photo shows across the whole pattern
     * rectangle under the frame.
     */
    class PatternSelectListener implements PatternAdapter.PatternCallback {

        @Override
        public void onPatternDecoded(Bitmap bitmap) {

        }

        @Override
        public void onPatternSelected(int patternIndex, Bitmap patternBitmap) {
            if (patternBitmap == null) {
                setFrameImages(patternIndex, null, null);
            } else {
                Bitmap mask = createMaskBitmap(patternBitmap);
                setFrameImages(patternIndex, patternBitmap, mask);
            }
        }

        @Override
        public void onPatternReset() {

        }
    }

    /**
     * Custom view that draws the photo, the optional frame and the guides, and turns touches into
     * changes of frameMatrix. All placement is computed from the screen size rather than from the
     * view's own bounds.
     */
    class FrameEditorView extends View {
        /**
         * foregroundPaint draws the frame, or the photo when there is no frame. backgroundPaint
         * draws the mask, so its alpha fades the masked photo. maskPaint draws the photo onto the
         * mask with SRC_IN.
         */
        Paint foregroundPaint;
        Paint backgroundPaint;
        Paint maskPaint;
        Paint guidePaint;
        Path verticalGuide;
        Path horizontalGuide;
        Path transformedVertical;
        Path transformedHorizontal;
        /**
         * Detector angle already applied within the current rotation gesture; reset to 0 when a
         * pointer lifts.
         */
        float rotationAngle;
        /**
         * Degrees within which rotation snaps to 0, 90, 180, -90 or -180.
         */
        float snapThreshold;
        boolean showGuides;
        float imageWidth;
        float imageHeight;
        private float scale;
        float touchX;
        float touchY;
        float viewWidth;
        float viewHeight;
        float targetWidth;
        private RectF fullBounds;
        private ScaleGestureDetector scaleDetector;
        private RotationGestureDetector rotationDetector;
        /**
         * Scale and position of the photo alone, used for frameMatrix when no frame is shown.
         */
        private float fitTranslateX;
        private float fitTranslateY;
        private float fitScale;
        /**
         * Base long side of the saved image before AppUtils.getScaledSize adjusts it.
         */
        int outputSize = 1280;

        RectF imageBounds;
        RectF originalBounds;
        RectF maskBounds;
        private int activePointerId;
        /**
         * offsetX, offsetY and scale place the frame, or the photo when there is no frame, on
         * screen; fitToScreen computes them and renderToFile reuses them.
         */
        float offsetX;
        float offsetY;
        /**
         * Smallest scale a pinch may leave frameMatrix at.
         */
        float minScale;
        private int rotationDegrees;
        public int blurLevel;
        /**
         * Height left for the content, set in fitToScreen before fitsToWidth reads it.
         */
        private float availableHeight;
        RotationGestureDetector.OnRotateListener rotateListener;
        float[] maskCenter;
        float[] matrixValues;
        float[] centerPoints;
        PointF centerPoint;
        RectF clipRect;
        boolean outsideTouch;

        /**
         * Sets up paints, paths and detectors, then fits the photo. updateBounds and fitToScreen
         * run before imageWidth and imageHeight are read, so the guide paths they build use zero
         * sizes; resetGuideLines runs again at the end with the real sizes.
         */
        public FrameEditorView(Context context) {
            super(context);

            imageBounds = new RectF();
            originalBounds = new RectF();
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            maskBounds = new RectF();
            minScale = 0.15f;
            // Scaled and rotated bitmaps are smoothed.
            foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            maskCenter = new float[2];
            clipRect = new RectF();
            outsideTouch = true;
            matrixValues = new float[9];
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            centerPoints = new float[2];
            centerPoint = new PointF();
            transformedVertical = new Path();
            transformedHorizontal = new Path();
            showGuides = false;
            fullBounds = new RectF();
            rotationAngle = 0.0f;
            snapThreshold = 4.0f;
            // Rotates frameMatrix about the image centre by the change in detector angle since the
            // last event. degrees - rotationAngle + angle predicts the matrix reading after this
            // step; when that lands within snapThreshold of a right angle, the step is adjusted to
            // land exactly on it and the guides appear. Example: reading 2, rotationAngle 10 and
            // detector angle 7 predict -1, so angle becomes 8, the matrix turns by 2 and then
            // reads 0.
            rotateListener = new RotationGestureDetector.OnRotateListener() {
                @Override
                public void onRotate(RotationGestureDetector detector) {
                    float angle = detector.getAngle();
                    float degrees = getRotationDegrees(frameMatrix);

                    // Already on a right angle and the detector has moved less than the threshold:
                    // the photo holds still with the guides shown.
                    if ((degrees == 0.0F || degrees == 90.0F || degrees == 180.0F || degrees == -180.0F || degrees == -90.0F) &&
                            Math.abs(rotationAngle - angle) < snapThreshold) {
                        showGuides = true;
                        return;
                    }

                    if (Math.abs(degrees - rotationAngle + angle) < snapThreshold) {
                        angle = rotationAngle - degrees;
                        showGuides = true;
                    } else if (Math.abs(90.0F - (degrees - rotationAngle + angle)) < snapThreshold) {
                        angle = rotationAngle + 90.0F - degrees;
                        showGuides = true;
                    } else if (Math.abs(180.0F - (degrees - rotationAngle + angle)) < snapThreshold) {
                        angle = rotationAngle + 180.0F - degrees;
                        showGuides = true;
                    } else if (Math.abs(-180.0F - (degrees - rotationAngle + angle)) < snapThreshold) {
                        angle = rotationAngle - 180.0F - degrees;
                        showGuides = true;
                    } else if (Math.abs(-90.0F - (degrees - rotationAngle + angle)) < snapThreshold) {
                        angle = rotationAngle - 90.0F - degrees;
                        showGuides = true;
                    } else {
                        showGuides = false;
                    }

                    PointF center = getCenterPoint();

                    frameMatrix.postRotate(rotationAngle - angle, center.x, center.y);
                    rotationAngle = angle;
                    invalidate();
                }
            };
            guidePaint = new Paint();
            blurLevel = 0;
            rotationDegrees = 0;
            verticalGuide = new Path();
            horizontalGuide = new Path();
            // SRC_IN keeps the photo only where the mask layer already has pixels.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            targetWidth = screenWidth;
            updateBounds();
            fitToScreen();

            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();

            rotationDetector = new RotationGestureDetector(rotateListener);

            fullBounds.set(0.0f, 0.0f, imageWidth, imageHeight);

            // Dashes and gaps are 1/40 of the screen width and the stroke is a sixth of that; a
            // 1080 px wide screen gives 27 px dashes and a 4.5 px stroke. A zero width falls back
            // to 5 px dashes.
            float dashLength = screenWidth / 40.0f;
            if (dashLength <= 0.0f) {
                dashLength = 5.0f;
            }

            float stroke = dashLength / 6.0f;
            float strokeWidth = stroke > 0.0f ? stroke : 5.0f;

            guidePaint.setStrokeWidth(strokeWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0f));
            guidePaint.setStyle(Paint.Style.STROKE);
            resetGuideLines();
        }

        /**
         * Stores a copy of the given settings in the activity's effectSettings, which
         * showAdjustFragment passes back to the effect fragment.
         */
        void setEffectSettings(EffectSettings settings) {
            effectSettings = new EffectSettings(settings);
        }

        float getRotationDegrees(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // Turns the angle of the first matrix row into whole degrees,
            // giving a value in -180..180. For a rotation MSKEW_X holds -sin, so a matrix given
            // postRotate(30) reports -30. A uniform positive scale leaves the result unchanged,
            // while a flip changes it.
            return Math.round(Math.toDegrees(Math.atan2(values[1], values[0])));
        }

        /**
         * Blurs sourceBitmap, not the current effect, at the given radius and stores the result in
         * effectBitmap, replacing any filter or effect result. A negative level becomes 0, and an
         * unchanged level does no work; because blurLevel starts at 0, a first call with 0 blurs
         * nothing.
         */
        public void setBlurLevel(int level) {
            if (level < 0) {
                level = 0;
            }

            if (this.blurLevel != level) {
                BlurFactor filterParams = new BlurFactor();
                filterParams.width = sourceBitmap.getWidth();
                filterParams.height = sourceBitmap.getHeight();
                filterParams.radius = level;
                effectBitmap = Blur.of(context, sourceBitmap, filterParams);
                this.blurLevel = level;
                postInvalidate();
            }
        }

        /**
         * Cover-fits a width by height area into the view. The larger of the two scale ratios is
         * used so that the area covers the view, then the area is centred and shifted by offsetX
         * and offsetY. Example: a 1080 by 1500 view and a 500 by 500 mask give factor 3, a 1500 px
         * square, dx = offsetX - 210 and dy = offsetY.
         */
        void fitMatrix(Matrix m, float width, float height) {
            m.reset();

            float factor = Math.max(viewWidth / width, viewHeight / height);
            float dx = offsetX + (viewWidth - factor * width) / 2.0f;
            float dy = offsetY + (viewHeight - factor * height) / 2.0f;

            m.postScale(factor, factor);
            m.postTranslate(dx, dy);
        }

        /**
         * Crops the working photo to the box from (x, y) to (width, height). width and height act
         * as right and bottom edges, since the new size is width - x by height - y; for example
         * 100, 50, 600, 400 gives a 500 by 350 bitmap. Both are first clamped to the image size,
         * and an empty box changes nothing. The filter fragment runs again on the new photo, and
         * the view refits.
         */
        public void cropTo(int x, int y, int width, int height) {
            Bitmap oldBitmap = sourceBitmap;

            if (width > imageWidth)
                width = (int) imageWidth;
            if (height > imageHeight)
                height = (int) imageHeight;

            if (width - x > 0 && height - y > 0) {
                sourceBitmap = Bitmap.createBitmap(oldBitmap, x, y, width - x, height - y);

                filterFragment.setBitmap(sourceBitmap);
                filterFragment.applyFilter();

                // Bitmap.createBitmap may return the source itself when the box covers all of it,
                // so the old bitmap is recycled only when a new one was made.
                if (oldBitmap != sourceBitmap)
                    oldBitmap.recycle();

                imageHeight = sourceBitmap.getHeight();
                imageWidth = sourceBitmap.getWidth();
                fullBounds.set(0.0f, 0.0f, imageWidth, imageHeight);
                updateBounds();
                resetGuideLines();
                applyEditAction(0);
            }
        }

        /**
         * Guides cross the image centre in bitmap coordinates and reach a fifth of the image past
         * each edge; drawContent maps them through frameMatrix. Example: a 1000 by 800 image gets
         * a vertical guide at x 500 from y -160 to 960.
         */
        private void resetGuideLines() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(imageWidth / 2.0f, (-imageHeight) / 5.0f);
            verticalGuide.lineTo(imageWidth / 2.0f, (imageHeight * 6.0f) / 5.0f);
            horizontalGuide.moveTo((-imageWidth) / 5.0f, imageHeight / 2.0f);
            horizontalGuide.lineTo((imageWidth * 6.0f) / 5.0f, imageHeight / 2.0f);
        }

        /**
         * Maps the bitmap centre through frameMatrix. The returned PointF is shared and
         * overwritten by the next call, so callers must read it before calling again.
         */
        PointF getCenterPoint() {
            if (centerPoint == null)
                centerPoint = new PointF();
            if (centerPoints == null)
                centerPoints = new float[2];
            centerPoints[0] = imageWidth / 2.0f;
            centerPoints[1] = imageHeight / 2.0f;
            frameMatrix.mapPoints(centerPoints);
            centerPoint.set(centerPoints[0], centerPoints[1]);
            return centerPoint;
        }

        /**
         * Action codes: 0 refits, 1 cover-fits to maskBitmap (which must exist), 2 rotates
         * +90, 3 rotates -90, 4 mirrors left-right, 5 mirrors top-bottom. All of them pivot on the
         * image centre, and decorations follow.
         */
        public void applyEditAction(int action) {
            // The centre is taken before the change, so rotations and flips pivot on where the
            // image is now.
            PointF center = getCenterPoint();
            if (action == 0) {
                fitToScreen();
            } else if (action == 1) {
                fitMatrix(frameMatrix, maskBitmap.getWidth(), maskBitmap.getHeight());
            } else if (action == 3) {
                rotationDegrees -= 90;
                frameMatrix.postRotate(-90.0f, center.x, center.y);
            } else if (action == 2) {
                rotationDegrees += 90;
                frameMatrix.postRotate(90.0f, center.x, center.y);
            } else if (action == 4) {
                frameMatrix.postScale(-1.0f, 1.0f, center.x, center.y);
            } else if (action == 5) {
                frameMatrix.postScale(1.0f, -1.0f, center.x, center.y);
            }

            applyMatrixToStickers(buildTransform());
            postInvalidate();
        }

        /**
         * The view area is the full screen width by the screen height minus the bottom bar; for
         * example, 1920 - 420 gives a viewHeight of 1500.
         */
        void updateBounds() {
            viewWidth = screenWidth;
            viewHeight = screenHeight - bottomBarHeight;
            resetGuideLines();
        }

        /**
         * True when scaling the bitmap to targetWidth keeps it within availableHeight. Example:
         * targetWidth 1080, availableHeight 1500 and a 1000 by 1000 bitmap give a height of 1080,
         * which fits.
         */
        public boolean fitsToWidth(Bitmap bitmap) {
            float widthScale = targetWidth / bitmap.getWidth();
            return availableHeight >= bitmap.getHeight() * widthScale;
        }

        /**
         * Recomputes every placement from scratch: first the content scale and offsets, then
         * frameMatrix, frameDrawMatrix and maskMatrix, then the decorations. Any pan, pinch,
         * rotation or flip is discarded. Does nothing while sourceBitmap is null.
         */
        public void fitToScreen() {
            if (sourceBitmap != null) {
                updateBounds();

                rotationDegrees = 0;
                targetWidth = screenWidth;

                float maskWidth;
                float maskHeight;
                if (maskBitmap == null) {
                    maskWidth = sourceBitmap.getWidth();
                    maskHeight = sourceBitmap.getHeight();
                } else {
                    maskWidth = maskBitmap.getWidth();
                    maskHeight = maskBitmap.getHeight();
                }

                float sourceWidth = sourceBitmap.getWidth();
                float sourceHeight = sourceBitmap.getHeight();

                // maskScale is how far the photo must grow to cover the mask. Example: a 600 by
                // 600 mask over a 400 by 300 photo gives max(1.5, 2) = 2.
                float maskScale = Math.max(maskWidth / sourceWidth, maskHeight / sourceHeight);
                float padding = footerHeight == 0
                        ? getResources().getDimension(cas.galaxy.overlay.photo.app.R.dimen.header_height)
                        : footerHeight;
                // Height left for the image: screen height minus the bitmap padding, the
                // banner, the header and the footer. Until the footer's first layout has recorded
                // footerHeight, the header height stands in for it.
                availableHeight = screenHeight - getResources().getDimension(
                        cas.galaxy.overlay.photo.app.R.dimen.frame_editor_padding_bitmap) - bannerHeight
                        - getResources().getDimension(cas.galaxy.overlay.photo.app.R.dimen.header_height) - padding;

                boolean fitsToWidth;
                int contentWidth;
                int contentHeight;
                if (frameBitmap == null) {
                    fitsToWidth = fitsToWidth(sourceBitmap);
                    contentWidth = sourceBitmap.getWidth();
                    contentHeight = sourceBitmap.getHeight();
                } else {
                    fitsToWidth = fitsToWidth(frameBitmap);
                    contentWidth = frameBitmap.getWidth();
                    contentHeight = frameBitmap.getHeight();
                }

                // When fitsToWidth holds, width is the limiting side and the content is scaled
                // to the full target width. Otherwise it is scaled to availableHeight and centred
                // horizontally. Example with targetWidth 1080 and availableHeight 1500: an
                // 800x1600 bitmap would be 2160 tall at width scale, so scale = 1500 / 1600 =
                // 0.9375 and offsetX = 540 - 375 = 165.
                if (fitsToWidth) {
                    scale = targetWidth / contentWidth;
                    // viewWidth equals screenWidth after updateBounds, so offsetX is 0 in this
                    // branch.
                    this.offsetX = (int) ((screenWidth - viewWidth) / 2.0f);
                } else {
                    scale = availableHeight / contentHeight;
                    this.offsetX = screenWidth / 2.0f - contentWidth * scale / 2.0f;
                }

                // Centres the content vertically around (screenHeight + bannerHeight) / 2.
                offsetY = (screenHeight + bannerHeight) / 2.0f - contentHeight * scale / 2.0f;

                // Without a frame, frameMatrix gets the same kind of fit as above, computed for
                // sourceBitmap. With a frame, it starts from maskScale and is extended below.
                if (frameIndex == -1) {
                    if (frameMatrix == null) {
                        frameMatrix = new Matrix();
                    }

                    frameMatrix.reset();

                    if (fitsToWidth(sourceBitmap)) {
                        fitScale = targetWidth / sourceBitmap.getWidth();
                        fitTranslateX = (int) ((screenWidth - viewWidth) / 2.0f);
                    } else {
                        fitScale = availableHeight / sourceBitmap.getHeight();
                        fitTranslateX = screenWidth / 2.0f - sourceBitmap.getWidth() * fitScale / 2.0f;
                    }

                    fitTranslateY = (screenHeight + bannerHeight) / 2.0f - sourceBitmap.getHeight() * fitScale / 2.0f;

                    frameMatrix.postScale(fitScale, fitScale);
                    frameMatrix.postTranslate(fitTranslateX, fitTranslateY);

                } else {
                    if (frameMatrix == null) {
                        frameMatrix = new Matrix();
                    }
                    frameMatrix.reset();
                    frameMatrix.postScale(maskScale, maskScale);
                }

                // Negative half of the covering photo's overflow, which centres it over the mask.
                // With the numbers above, insetX = -(800 - 600) / 2 = -100 and insetY = 0.
                float insetX = (-((maskScale * sourceWidth) - maskWidth)) / 2.0f;
                float insetY = (-((maskScale * sourceHeight) - maskHeight)) / 2.0f;

                // The frame and the mask share one scale and offset, so the mask stays under the
                // frame.
                frameDrawMatrix = new Matrix();
                frameDrawMatrix.reset();
                frameDrawMatrix.postScale(this.scale, this.scale);
                frameDrawMatrix.postTranslate(this.offsetX, this.offsetY);

                maskMatrix = new Matrix();
                maskMatrix.reset();
                maskMatrix.postScale(this.scale, this.scale);
                if (frameIndex != -1) {
                    frameMatrix.postScale(this.scale, this.scale);
                }

                maskMatrix.postTranslate(this.offsetX, this.offsetY);
                // maskBounds holds the mask's screen rectangle, which onTouchEvent uses to decide
                // whether a drag starts on the photo.
                if (frameIndex != -1) {
                    frameMatrix.postTranslate(insetX * this.scale + this.offsetX, insetY * this.scale + this.offsetY);
                    this.maskBounds.set(0.0f, 0.0f, maskBitmap.getWidth(), maskBitmap.getHeight());
                    maskMatrix.mapRect(this.maskBounds);
                }

                // Decorations follow the new placement, and matrixValues keeps a snapshot of the
                // result.
                applyMatrixToStickers(buildTransform());
                frameMatrix.getValues(this.matrixValues);
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        /**
         * Draws either to the screen or, from renderToFile, to an output canvas whose matrix maps
         * screen coordinates into the output; all positions here are screen coordinates.
         */
        private void drawContent(Canvas canvas) {
            if (frameIndex != -1) {
                this.clipRect.set(0.0f, 0.0f, screenWidth, screenHeight);
                if (!(maskBitmap == null || maskBitmap.isRecycled())) {
                    // The mask gets its own layer. maskBitmap is
                    // drawn first, then the photo with maskPaint (SRC_IN), so the photo survives
                    // only where the mask has pixels. The backgroundPaint alpha on the mask scales
                    // how much of the photo shows.
                    int saved = canvas.saveLayer(this.clipRect, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(maskBitmap, maskMatrix, this.backgroundPaint);
                    if (!(sourceBitmap == null || sourceBitmap.isRecycled())) {
                        if (effectBitmap == null || effectBitmap.isRecycled() || !(effectMode == 0 || effectMode == 2)) {
                            canvas.drawBitmap(sourceBitmap, frameMatrix, this.maskPaint);
                        } else {
                            canvas.drawBitmap(effectBitmap, frameMatrix, this.maskPaint);
                        }
                    }
                    canvas.restoreToCount(saved);
                }

                // The frame is drawn last, over the masked photo, with foregroundPaint.
                if (!(frameBitmap == null || frameBitmap.isRecycled())) {
                    canvas.drawBitmap(frameBitmap, frameDrawMatrix, this.foregroundPaint);
                }
            } else if (!(sourceBitmap == null || sourceBitmap.isRecycled())) {
                if (effectBitmap == null || effectBitmap.isRecycled() || !(effectMode == 0 || effectMode == 2)) {
                    canvas.drawBitmap(sourceBitmap, frameMatrix, this.foregroundPaint);
                } else {
                    canvas.drawBitmap(effectBitmap, frameMatrix, this.foregroundPaint);
                }
            }

            // Guides are mapped through frameMatrix, so they turn and flip with the photo.
            if (this.showGuides) {
                this.verticalGuide.transform(frameMatrix, this.transformedVertical);
                this.horizontalGuide.transform(frameMatrix, this.transformedHorizontal);
                canvas.drawPath(this.transformedVertical, this.guidePaint);
                canvas.drawPath(this.transformedHorizontal, this.guidePaint);
            }
        }

        /**
         * Both gesture detectors see every event first. While a frame is shown, one-finger drags
         * move frameMatrix and the decorations follow. Without a frame, every event returns false;
         * since ACTION_DOWN is not consumed, the rest of that gesture goes elsewhere under
         * Android's dispatch.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            this.scaleDetector.onTouchEvent(event);
            rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            if (frameIndex != -1) {
                int pointerIndex;
                float x;
                float y;
                // Dragging is handled only while a frame is shown.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();

                        y = event.getY();
                        touchX = x;
                        touchY = y;
                        activePointerId = event.getPointerId(0);

                        // A touch that starts outside the mask's screen rectangle is marked, so
                        // later moves do not drag.
                        if (x < maskBounds.left || x > maskBounds.right ||
                                y < maskBounds.top || y > maskBounds.bottom) {
                            outsideTouch = true;
                            break;
                        }
                        outsideTouch = false;
                        break;

                    case MotionEvent.ACTION_UP:
                        activePointerId = MotionEvent.INVALID_POINTER_ID;
                        showGuides = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Outside touches return false before the decorations are updated.
                        if (!outsideTouch) {
                            pointerIndex = event.findPointerIndex(activePointerId);
                            x = event.getX(pointerIndex);
                            y = event.getY(pointerIndex);

                            // Moves by the change since the last event, then stores the new point
                            // as the reference.
                            frameMatrix.postTranslate(x - touchX, y - touchY);

                            updateTransform();
                            touchX = x;
                            touchY = y;
                            invalidate();
                        } else {
                            return false;
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        activePointerId = MotionEvent.INVALID_POINTER_ID;
                        showGuides = false;

                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // rotationAngle restarts at 0, so the next rotation is measured from zero.
                        rotationAngle = 0.0f;
                        showGuides = false;
                        // If the pointer going up was driving the drag, the drag switches to the
                        // other of the first two pointers and takes its position as the new
                        // reference, so the photo does not jump.
                        int upPointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        if (event.getPointerId(upPointerIndex) == activePointerId) {
                            pointerIndex = upPointerIndex == 0 ? 1 : 0;
                            touchX = event.getX(pointerIndex);
                            touchY = event.getY(pointerIndex);
                            activePointerId = event.getPointerId(pointerIndex);

                        }
                        break;

                    default:
                        break;
                }
                // Decorations are synced after every handled event, including down and up.
                applyMatrixToStickers(buildTransform());
                postInvalidate();
                return true;
            }

            return false;

        }

        /**
         * Centre of the mask in screen coordinates. It needs maskBitmap, so it is valid only
         * while a frame is shown.
         */
        float[] getMaskCenter() {
            maskCenter[0] = maskBitmap.getWidth() / 2.0f;
            maskCenter[1] = maskBitmap.getHeight() / 2.0f;
            maskMatrix.mapPoints(maskCenter);
            return maskCenter;
        }

        /**
         * Records the photo's screen bounds in imageBounds and its bitmap bounds in
         * originalBounds, then updates the decorations.
         */
        private void updateTransform() {
            imageBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            frameMatrix.mapRect(imageBounds);
            originalBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            applyMatrixToStickers(buildTransform());
        }

        /**
         * Scales frameMatrix about the mask centre by the detector's factor, clamped to 0.1 to 5
         * per event. It reads getMaskCenter, which needs maskBitmap.
         */
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                float factor;
                float[] center;
                if (detector.isInProgress()) {
                    center = getMaskCenter();
                    factor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    frameMatrix.postScale(factor, factor, center[0], center[1]);
                } else {
                    center = getMaskCenter();
                    factor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    frameMatrix.postScale(factor, factor, center[0], center[1]);
                }

                frameMatrix.getValues(matrixValues);
                // scale of the matrix, independent of rotation and flipping
                float currentScale = (float) Math.hypot(matrixValues[Matrix.MSCALE_X],
                        matrixValues[Matrix.MSKEW_Y]);
                // Below minScale, the matrix is scaled back up to it. Example: a scale of 0.1 is
                // multiplied by 1.5 to reach 0.15.
                if (currentScale < minScale) {
                    frameMatrix.postScale(minScale / currentScale,
                            minScale / currentScale, center[0], center[1]);
                }

                updateTransform();
                invalidate();
                return true;
            }
        }

        /**
         * Renders what is on screen into a new bitmap. A canvas matrix shifts by the content's
         * top-left corner and scales by ratio; drawContent paints the photo and frame; each
         * decoration is then drawn with its own matrix under the same shift and scale. The bitmap
         * is compressed to a timestamped file in the folder named by the directory string on
         * external storage.
         */
        private String renderToFile() {

            int maxOutputSize = AppUtils.getScaledSize(context, this.outputSize);
            float originX;
            float originY;
            float ratio;
            Bitmap bitmap;
            Canvas canvas;
            // Without a frame, the photo's fit placement is recomputed to find its top-left corner
            // and shown size.
            if (frameIndex == -1) {
                float bitmapWidth = sourceBitmap.getWidth();
                float bitmapHeight = sourceBitmap.getHeight();
                float previewScale;
                if (fitsToWidth(sourceBitmap)) {
                    previewScale = this.targetWidth / sourceBitmap.getWidth();
                    originX = (int) ((screenWidth - this.viewWidth) / 2.0f);
                } else {
                    previewScale = this.availableHeight / sourceBitmap.getHeight();
                    originX = screenWidth / 2.0f - sourceBitmap.getWidth() * previewScale / 2.0f;
                }
                originY = (screenHeight + bannerHeight) / 2.0f - sourceBitmap.getHeight() * previewScale / 2.0f;
                int shownWidth = (int) (bitmapWidth * previewScale);
                int shownHeight = (int) (previewScale * bitmapHeight);
                // Output resolution: ratio maps the longer side of the image as shown on screen to
                // maxOutputSize. Example: a 1080x1350 on-screen image with maxOutputSize 1280 gives
                // a ratio of about 0.948 and a 1024x1280 bitmap. If a side rounds to 0, the
                // on-screen size is used for it.
                ratio = ((float) maxOutputSize) / Math.max(shownHeight, shownWidth);
                int scaledWidth = (int) (shownWidth * ratio);
                int scaledHeight = (int) (shownHeight * ratio);
                if (scaledWidth <= 0) {
                    scaledWidth = shownWidth;
                }
                if (scaledHeight <= 0) {
                    scaledHeight = shownHeight;
                }
                bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                Matrix m = new Matrix();
                m.reset();
                m.postTranslate(-originX, -originY);
                m.postScale(ratio, ratio);
                canvas.setMatrix(m);
            } else {
                // With a frame, the origin is the frame's offset from fitToScreen.
                originX = this.offsetX;
                originY = this.offsetY;
                float bitmapWidth = frameBitmap.getWidth();
                float bitmapHeight = frameBitmap.getHeight();

                int shownWidth;
                int shownHeight;
                float shownScale;
                // The shown frame scale is the smaller view ratio when the frame fits to width,
                // and the fit scale otherwise. Example: a 1000 by 1000 frame in a 1080 by 1500
                // view gives 1.08 and a 1080 by 1080 shown size; with maxOutputSize 1280, the
                // ratio of about 1.185 gives a 1280 by 1280 output.
                if (fitsToWidth(frameBitmap)) {
                    shownScale = Math.min(this.viewWidth / bitmapWidth, this.viewHeight / bitmapHeight);
                } else {
                    shownScale = this.scale;
                }
                shownWidth = (int) (bitmapWidth * shownScale);
                shownHeight = (int) (shownScale * bitmapHeight);
                ratio = ((float) maxOutputSize) / Math.max(shownHeight, shownWidth);
                int scaledWidth = (int) (shownWidth * ratio);
                int scaledHeight = (int) (shownHeight * ratio);
                if (scaledWidth <= 0) {
                    scaledWidth = shownWidth;
                }
                if (scaledHeight <= 0) {
                    scaledHeight = shownHeight;
                }
                bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                Matrix m = new Matrix();
                m.reset();
                m.postTranslate(-originX, -originY);
                m.postScale(ratio, ratio);
                canvas.setMatrix(m);
            }

            drawContent(canvas);
            // Only StickerView and TextDecorView children are drawn, and each sets its own canvas
            // matrix, replacing the one drawContent used.
            for (int idx = 0; idx < stickerContainer.getChildCount(); idx++) {
                Matrix matrix = new Matrix();
                View item = stickerContainer.getChildAt(idx);
                if (item instanceof StickerView) {
                    StickerView stickerView = (StickerView) item;
                    StickerData stickerData = stickerView.getStickerData();
                    matrix.set(stickerData.getMatrix());
                    // Sticker matrices are in screen coordinates, so the same shift and scale as
                    // the canvas apply, and the bitmap is drawn at the sticker's own offset.
                    matrix.postTranslate(-originX, -originY);
                    matrix.postScale(ratio, ratio);

                    canvas.setMatrix(matrix);
                    if (stickerView.stickerBitmap != null && !stickerView.stickerBitmap.isRecycled()) {
                        canvas.drawBitmap(stickerView.stickerBitmap, stickerData.offsetX, stickerData.offsetY, stickerView.paint);
                    }
                } else if (item instanceof TextDecorView) {
                    TextData textData = ((TextDecorView) item).getTextData();
                    // Locked text keeps the identity matrix, so only the output shift and scale
                    // apply to it.
                    if (!textData.isLocked()) {
                        matrix.set(textData.getMatrix());
                    }

                    matrix.postTranslate(-originX, -originY);
                    matrix.postScale(ratio, ratio);
                    canvas.setMatrix(matrix);

                    DecorationManager.drawText(canvas, textData, screenWidth);
                }
            }

            // Lowering either paint's alpha with the seek bars makes the output PNG, which keeps
            // transparency; otherwise it is JPEG at quality 90. PNG ignores the quality argument.
            boolean hasAlpha = editorView.foregroundPaint.getAlpha() < 255 || editorView.backgroundPaint.getAlpha() < 255;
            String extension = hasAlpha ? ".png" : ".jpg";
            // The name joins the external storage root, the directory string and the current time
            // in milliseconds; the parent folders are created first.
            String filePath = Environment.getExternalStorageDirectory().toString() + getString(cas.galaxy.overlay.photo.app.R.string.directory) + String.valueOf(System.currentTimeMillis()) + extension;
            new File(filePath).getParentFile().mkdirs();
            // try-with-resources closes the stream on every path, and any write error makes the
            // method return null.
            try (OutputStream fOut = new FileOutputStream(filePath)) {
                if (hasAlpha) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                }
                fOut.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                filePath = null;
            } catch (IOException e) {
                e.printStackTrace();
                filePath = null;
            }
            // The output bitmap is recycled once compressed; only the path leaves this method,
            // or null when the file could not be written.
            bitmap.recycle();
            return filePath;
        }
    }
}
