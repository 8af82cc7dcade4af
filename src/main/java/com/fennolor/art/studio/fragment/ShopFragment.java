/*
 * Builds the sticker panel's tab strip and grid, and routes taps to the hosting activity. refresh
 * fills the tab strip: first one tab per catalog navigation item, then one per downloaded pack
 * folder in name order. It also fills packNames and packFiles side by side, so pack tab positions
 * line up with their indices. showPage turns a tab position into the grid's content. Positions
 * below catalogTabs select a row of StickerCatalog resources, and the rest select packFiles at the
 * position minus catalogTabs. A grid tap reads the item's kind, File or resource id, and passes it
 * to the activity, which must implement StickerListener.
 */
package com.fennolor.art.studio.fragment;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.catalog.StickerCatalog;
import com.fennolor.art.studio.common.ShopConfig;
import com.fennolor.art.studio.item.NavigationItem;
import com.fennolor.art.studio.sticker.OverlayItem;
import com.fennolor.art.studio.sticker.StickerListener;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sticker panel: a tab per group of the catalog and per sticker pack that the shop downloaded,
 * the shop's button, and a grid of the open tab's stickers. A tap on a sticker hands it to the
 * activity's StickerListener.addSticker.
 */
public class ShopFragment extends Fragment {
    /**
     * Takes only regular files whose names end in .png, in any letter case, so subfolders and
     * other files in a pack never reach the grid.
     */
    private static final FileFilter PNG_FILES = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile() && file.getName().toLowerCase().endsWith(".png");
        }
    };

    private LinearLayout tabs;
    private GridView grid;
    /**
     * The boundary between catalog tabs and pack tabs, reset on each refresh.
     */
    private int catalogTabs;
    /**
     * The names and files, in file-name order, of the downloaded packs, whose tabs follow the
     * catalog's.
     */
    private final List<String> packNames = new ArrayList<>();
    /**
     * Holds a pack's sticker files at the same index as its name in packNames.
     */
    private final List<File[]> packFiles = new ArrayList<>();
    /**
     * The open tab, kept so that refresh reopens it.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_shop, container, false);
        tabs = view.findViewById(R.id.sticker_shop_tabs);
        grid = view.findViewById(R.id.sticker_shop_grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // This is the element of the adapter's stickers array: a File for a pack sticker
                // or a boxed resource id for a catalog sticker. Each kind is reported by file path
                // or by resource entry name, then added as an OverlayItem built from the same
                // source.
                Object sticker = parent.getItemAtPosition(position);
                StickerListener listener = (StickerListener) getActivity();
                if (sticker instanceof File) {
                    listener.onStickerSelected(((File) sticker).getPath());
                    listener.addSticker(new OverlayItem(((File) sticker).getPath()), 0);
                } else {
                    listener.onStickerSelected(getResources().getResourceEntryName((Integer) sticker));
                    listener.addSticker(new OverlayItem((Integer) sticker), 0);
                }
            }
        });
        // Must come before useSticker, which looks the name up in packNames, and refresh is what
        // fills that list.
        refresh();
        // The editor opened on a sticker pack opens that pack's tab.
        if (getArguments() != null && getArguments().getString("selectedSticker") != null) {
            useSticker(getArguments().getString("selectedSticker"));
        }
        return view;
    }

    /**
     * Builds the tabs again, taking in the packs that are now in the shop's folder, by name.
     */
    public void refresh() {
        // Before onCreateView runs there are no views to fill, so an early call does nothing.
        if (tabs == null) {
            return;
        }
        tabs.removeAllViews();
        // Cleared together with the tabs so the three stay aligned.
        packNames.clear();
        packFiles.clear();
        NavigationItem[] items = StickerCatalog.getNavigationItems(getActivity());
        catalogTabs = items.length;
        for (NavigationItem item : items) {
            TextView tab = addTab(item.getTitle());
            // Hidden or disabled catalog tabs still take a position, so catalog tab indices keep
            // matching the rows of StickerCatalog.getStickerResources.
            tab.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
            tab.setEnabled(item.isEnabled());
        }
        // listFiles returns null when the folder is missing or cannot be read, and then only the
        // catalog tabs are built.
        File[] packs = ShopConfig.getPackDir(getActivity(), false).listFiles();
        if (packs != null) {
            // Sorting files by path puts packs and their stickers in name order, so positions stay
            // the same between refreshes.
            Arrays.sort(packs);
            for (File pack : packs) {
                File[] files = pack.listFiles(PNG_FILES);
                // An entry that is not a folder lists as null and gets no tab. A folder with no
                // PNG files still gets a tab, with an empty grid.
                if (files != null) {
                    Arrays.sort(files);
                    packNames.add(pack.getName());
                    packFiles.add(files);
                    addTab(pack.getName());
                }
            }
        }
        // Clamps the old page when packs have gone. For example, page 6 after a refresh that
        // leaves five tabs opens tab 4.
        showPage(Math.min(page, tabs.getChildCount() - 1));
    }

    private TextView addTab(String title) {
        // Captured when the tab is made. Tabs are only appended after removeAllViews, so this is
        // the tab's index in the strip.
        final int position = tabs.getChildCount();
        TextView tab = new TextView(getActivity());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(24, 0, 24, 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(position);
            }
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tab;
    }

    /**
     * Opens the tab of the pack that the shop names.
     */
    public void useSticker(String name) {
        // A name with no downloaded pack leaves the current tab open.
        int index = packNames.indexOf(name);
        if (index >= 0) {
            showPage(catalogTabs + index);
        }
    }

    /**
     * Marks the tab at position and fills the grid with its stickers: a row of the catalog's
     * resources or the files of a pack.
     */
    private void showPage(int position) {
        page = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setBackgroundResource(i == position ? R.color.red_main : android.R.color.transparent);
            tab.setTextColor(getResources().getColor(i == position ? R.color.white_fa : R.color.black_50));
        }
        final Object[] stickers;
        // Catalog ids are boxed into an Object array so the adapter holds both kinds the same way;
        // a pack's File array is used as it is.
        if (position < catalogTabs) {
            int[] resources = StickerCatalog.getStickerResources()[position];
            stickers = new Object[resources.length];
            for (int i = 0; i < resources.length; i++) {
                stickers[i] = resources[i];
            }
        } else {
            stickers = packFiles.get(position - catalogTabs);
        }
        grid.setAdapter(new StickerAdapter(getActivity(), stickers));
        ((StickerListener) getActivity()).onStickerPageChanged(position);
    }

    /**
     * One square image of sticker_gllery_grid_item_image_size per sticker: a resource id or a file.
     */
    private static class StickerAdapter extends BaseAdapter {
        private final Activity activity;
        private final Object[] stickers;
        private final int size;

        StickerAdapter(Activity activity, Object[] stickers) {
            this.activity = activity;
            this.stickers = stickers;
            this.size = activity.getResources().getDimensionPixelSize(R.dimen.sticker_gllery_grid_item_image_size);
        }

        @Override
        public int getCount() {
            return stickers.length;
        }

        @Override
        public Object getItem(int position) {
            return stickers[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is always an ImageView made below, so the cast holds. Only new views
            // get the square layout parameters.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(activity);
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            if (stickers[position] instanceof File) {
                // decodeFile returns null for a file it cannot decode, which leaves the cell
                // blank.
                image.setImageBitmap(BitmapFactory.decodeFile(((File) stickers[position]).getPath()));
            } else {
                image.setImageResource((Integer) stickers[position]);
            }
            return image;
        }
    }
}
