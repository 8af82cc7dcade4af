/*
 * Keeps static catalogs of overlay drawable resource ids, each wrapped in an OverlayItem, which
 * are built once when the class is first initialized. favouriteDemos gets six entries.
 * overlayFrames gets fifty-nine: the no-pattern frame first, then fifty-eight numbered overlays.
 * Both lists are public, static and mutable, and every caller shares them, so an add or remove
 * anywhere changes what all other readers see. defaultFrame holds only the no-pattern frame id, as
 * a plain int array rather than an item list.
 */
package com.fennolor.art.studio.catalog;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.sticker.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class OverlayCatalog {
    /**
     * The value is null, not an empty list, so any caller that iterates it or asks its size
     * without a null check gets a NullPointerException.
     */
    public static final List<OverlayItem> emptyList = null;
    /**
     * Only the reference is final; the contents are filled in the static block below and stay open
     * to change by any code.
     */
    public static final List<OverlayItem> favouriteDemos = new ArrayList<>();
    public static final List<OverlayItem> overlayFrames = new ArrayList<>();
    /**
     * A one-element array whose single id is the same resource as index 0 of overlayFrames.
     */
    public static final int[] defaultFrame = new int[] {
            R.drawable.no_pattern_frame
    };

    static {
        // Insertion order is index order, so demo 001 lands at index 0 and demo 006 at index 5,
        // for a size of six.
        favouriteDemos.add(new OverlayItem(R.drawable.favourite_demo_galaxy_overlay_photo_app_001));
        favouriteDemos.add(new OverlayItem(R.drawable.favourite_demo_galaxy_overlay_photo_app_002));
        favouriteDemos.add(new OverlayItem(R.drawable.favourite_demo_galaxy_overlay_photo_app_003));
        favouriteDemos.add(new OverlayItem(R.drawable.favourite_demo_galaxy_overlay_photo_app_004));
        favouriteDemos.add(new OverlayItem(R.drawable.favourite_demo_galaxy_overlay_photo_app_005));
        favouriteDemos.add(new OverlayItem(R.drawable.favourite_demo_galaxy_overlay_photo_app_006));

        // The no-pattern frame is added first so it sits at index 0. That shifts every numbered
        // overlay up to index equal to its number: overlay 001 is at index 1 and overlay 058 at
        // index 58.
        overlayFrames.add(new OverlayItem(R.drawable.no_pattern_frame));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_001));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_002));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_003));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_004));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_005));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_006));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_007));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_008));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_009));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_010));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_011));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_012));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_013));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_014));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_015));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_016));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_017));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_018));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_019));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_020));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_021));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_022));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_023));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_024));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_025));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_026));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_027));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_028));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_029));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_030));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_031));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_032));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_033));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_034));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_035));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_036));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_037));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_038));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_039));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_040));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_041));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_042));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_043));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_044));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_045));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_046));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_047));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_048));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_049));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_050));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_051));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_052));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_053));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_054));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_055));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_056));
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_057));
        // The last entry, at index 58, which brings overlayFrames to a size of 59.
        overlayFrames.add(new OverlayItem(R.drawable.overlay_galaxy_overlay_photo_app_058));
    }
}
