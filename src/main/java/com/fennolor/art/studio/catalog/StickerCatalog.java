/*
 * Describes the sticker categories, the sticker drawable ids and the navigation entries for them.
 * The static block fills categories with six StickerCategory objects, in which the Light,
 * _default_overlay and Text triple appears twice, with 54 and 13 passed to the middle entries.
 * getStickerResources builds a fresh two-row id array on each call: row 0 holds 46 light stickers
 * and row 1 holds 98 text stickers. getNavigationItems builds two entries from string resources,
 * light first and text second, which is the same order as the rows of getStickerResources.
 */
package com.fennolor.art.studio.catalog;

import android.content.Context;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.data.StickerCategory;
import com.fennolor.art.studio.item.NavigationItem;

import java.util.ArrayList;
import java.util.List;

public class StickerCatalog {
    /**
     * Starts true and, being public and non-final, can be flipped by any code at any time.
     */
    public static boolean enabled = true;

    /**
     * Starts null but is replaced in the static block during class initialization, so any outside
     * read sees the filled list. It is not final, so other code can still reassign it.
     */
    public static List<StickerCategory> categories = null;

    static {
        categories = new ArrayList<>();

        // The one-argument form is used for the named groups, while the middle entry takes a name
        // and a number.
        categories.add(new StickerCategory("Light"));
        categories.add(new StickerCategory("_default_overlay", 54));
        categories.add(new StickerCategory("Text"));

        // The second triple repeats the same names; ArrayList keeps the duplicates, so they occupy
        // indices 3 to 5 and the list ends with size 6.
        categories.add(new StickerCategory("Light"));
        categories.add(new StickerCategory("_default_overlay", 13));
        categories.add(new StickerCategory("Text"));
    }

    /**
     * Returns a new array on every call, so a caller that edits the returned rows does not affect
     * later calls. Within row 0, index i holds sticker_light number i+1; for example, index 45 is
     * sticker_light_046, the last of 46. Row 1 follows the same rule for its 98 text ids.
     */
    public static int[][] getStickerResources() {
        return new int[][] {
                {
                        R.drawable.sticker_light_001, R.drawable.sticker_light_002, R.drawable.sticker_light_003,
                        R.drawable.sticker_light_004, R.drawable.sticker_light_005, R.drawable.sticker_light_006,
                        R.drawable.sticker_light_007, R.drawable.sticker_light_008, R.drawable.sticker_light_009,

                        R.drawable.sticker_light_010, R.drawable.sticker_light_011, R.drawable.sticker_light_012,
                        R.drawable.sticker_light_013, R.drawable.sticker_light_014, R.drawable.sticker_light_015,
                        R.drawable.sticker_light_016, R.drawable.sticker_light_017, R.drawable.sticker_light_018,

                        R.drawable.sticker_light_019, R.drawable.sticker_light_020, R.drawable.sticker_light_021,
                        R.drawable.sticker_light_022, R.drawable.sticker_light_023, R.drawable.sticker_light_024,
                        R.drawable.sticker_light_025, R.drawable.sticker_light_026, R.drawable.sticker_light_027,

                        R.drawable.sticker_light_028, R.drawable.sticker_light_029, R.drawable.sticker_light_030,
                        R.drawable.sticker_light_031, R.drawable.sticker_light_032, R.drawable.sticker_light_033,
                        R.drawable.sticker_light_034, R.drawable.sticker_light_035, R.drawable.sticker_light_036,

                        R.drawable.sticker_light_037, R.drawable.sticker_light_038, R.drawable.sticker_light_039,
                        R.drawable.sticker_light_040, R.drawable.sticker_light_041, R.drawable.sticker_light_042,
                        R.drawable.sticker_light_043, R.drawable.sticker_light_044, R.drawable.sticker_light_045,

                        R.drawable.sticker_light_046
                },
                {
                        R.drawable.sticker_text_001, R.drawable.sticker_text_002, R.drawable.sticker_text_003,
                        R.drawable.sticker_text_004, R.drawable.sticker_text_005, R.drawable.sticker_text_006,
                        R.drawable.sticker_text_007, R.drawable.sticker_text_008, R.drawable.sticker_text_009,

                        R.drawable.sticker_text_010, R.drawable.sticker_text_011, R.drawable.sticker_text_012,
                        R.drawable.sticker_text_013, R.drawable.sticker_text_014, R.drawable.sticker_text_015,
                        R.drawable.sticker_text_016, R.drawable.sticker_text_017, R.drawable.sticker_text_018,

                        R.drawable.sticker_text_019, R.drawable.sticker_text_020, R.drawable.sticker_text_021,
                        R.drawable.sticker_text_022, R.drawable.sticker_text_023, R.drawable.sticker_text_024,
                        R.drawable.sticker_text_025, R.drawable.sticker_text_026, R.drawable.sticker_text_027,

                        R.drawable.sticker_text_028, R.drawable.sticker_text_029, R.drawable.sticker_text_030,
                        R.drawable.sticker_text_031, R.drawable.sticker_text_032, R.drawable.sticker_text_033,
                        R.drawable.sticker_text_034, R.drawable.sticker_text_035, R.drawable.sticker_text_036,

                        R.drawable.sticker_text_037, R.drawable.sticker_text_038, R.drawable.sticker_text_039,
                        R.drawable.sticker_text_040, R.drawable.sticker_text_041, R.drawable.sticker_text_042,
                        R.drawable.sticker_text_043, R.drawable.sticker_text_044, R.drawable.sticker_text_045,

                        R.drawable.sticker_text_046, R.drawable.sticker_text_047, R.drawable.sticker_text_048,
                        R.drawable.sticker_text_049, R.drawable.sticker_text_050, R.drawable.sticker_text_051,
                        R.drawable.sticker_text_052, R.drawable.sticker_text_053, R.drawable.sticker_text_054,

                        R.drawable.sticker_text_055, R.drawable.sticker_text_056, R.drawable.sticker_text_057,
                        R.drawable.sticker_text_058, R.drawable.sticker_text_059, R.drawable.sticker_text_060,
                        R.drawable.sticker_text_061, R.drawable.sticker_text_062, R.drawable.sticker_text_063,

                        R.drawable.sticker_text_064, R.drawable.sticker_text_065, R.drawable.sticker_text_066,
                        R.drawable.sticker_text_067, R.drawable.sticker_text_068, R.drawable.sticker_text_069,
                        R.drawable.sticker_text_070, R.drawable.sticker_text_071, R.drawable.sticker_text_072,

                        R.drawable.sticker_text_073, R.drawable.sticker_text_074, R.drawable.sticker_text_075,
                        R.drawable.sticker_text_076, R.drawable.sticker_text_077, R.drawable.sticker_text_078,
                        R.drawable.sticker_text_079, R.drawable.sticker_text_080, R.drawable.sticker_text_081,

                        R.drawable.sticker_text_082, R.drawable.sticker_text_083, R.drawable.sticker_text_084,
                        R.drawable.sticker_text_085, R.drawable.sticker_text_086, R.drawable.sticker_text_087,
                        R.drawable.sticker_text_088, R.drawable.sticker_text_089, R.drawable.sticker_text_090,

                        R.drawable.sticker_text_091, R.drawable.sticker_text_092, R.drawable.sticker_text_093,
                        R.drawable.sticker_text_094, R.drawable.sticker_text_095, R.drawable.sticker_text_096,
                        R.drawable.sticker_text_097, R.drawable.sticker_text_098
                }
        };
    }

    public static NavigationItem[] getNavigationItems(Context context) {
        // The size is fixed at two, one slot for each row of getStickerResources.
        NavigationItem[] itemList = new NavigationItem[2];

        // context must not be null, since its getString supplies the label. Light gets id 1000 and
        // text below gets 1001, both with -1 as the second argument.
        itemList[0] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_light), -1, 1000);
        // Both flags are set explicitly on each entry right after construction.
        itemList[0].setVisible(true); itemList[0].setEnabled(true);

        itemList[1] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_text), -1, 1001);
        itemList[1].setVisible(true); itemList[1].setEnabled(true);

        // The array is new on each call, so callers may change the items without affecting later
        // calls.
        return itemList;
    }
}
