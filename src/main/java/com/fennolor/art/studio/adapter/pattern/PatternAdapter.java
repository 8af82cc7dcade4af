package com.fennolor.art.studio.adapter.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.adapter.OverlayAdapter;
import com.fennolor.art.studio.catalog.OverlayCatalog;
import com.fennolor.art.studio.common.ShopConfig;
import com.fennolor.art.studio.data.BitmapSource;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frame patterns: the no-pattern frame, which ends frame mode, then each frame pack that the
 * shop downloaded, in name order. A tap on a pack shows its frames, one PNG each in file-name
 * order, in the colour row; a tap there decodes that frame and hands it to the callback.
 */
public class PatternAdapter {
    public interface PatternCallback {
        void onPatternDecoded(Bitmap bitmap);

        /**
         * patternBitmap is the caller's to keep and recycle; null means no pattern.
         */
        void onPatternSelected(int patternIndex, Bitmap patternBitmap);

        void onPatternReset();
    }

    private static final FileFilter PNG_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile() && file.getName().toLowerCase().endsWith(".png");
        }
    };

    /** The pattern row: at 0 the no-pattern frame, then the packs. */
    public RecyclerView.Adapter adapter;
    /**
     * The last decoded pattern, kept for choosing it again. Only copies of it are handed out, so
     * the activity recycling its frame never touches this one.
     */
    public Bitmap cachedBitmap;
    private File cachedFile;

    private final Context context;
    private final PatternCallback callback;
    private final LinearLayout patternContainer;
    private final LinearLayout colorContainer;
    private final RecyclerView colorRecycler;
    private final List<File> packs = new ArrayList<>();
    private final ItemAdapter patternRow;
    private ItemAdapter colorRow;
    private int defaultColor;
    private int selectedColor;
    private int selectedPattern = -1;
    private int selectedFrame = -1;

    public PatternAdapter(Context context, PatternCallback callback, LinearLayout patternContainer, LinearLayout colorContainer,
                          RecyclerView colorRecycler, int defaultColor, int selectedColor) {
        this.context = context;
        this.callback = callback;
        this.patternContainer = patternContainer;
        this.colorContainer = colorContainer;
        this.colorRecycler = colorRecycler;
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;

        File[] folders = ShopConfig.getPackDir(context, true).listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                if (framesOf(folder).length > 0) {
                    packs.add(folder);
                }
            }
        }
        File[] patterns = new File[packs.size() + 1];
        for (int i = 0; i < packs.size(); i++) {
            patterns[i + 1] = packs.get(i);
        }
        patternRow = new ItemAdapter(patterns, true, 0);
        adapter = patternRow;
    }

    public void setColors(Context context, int defaultColor, int selectedColor) {
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
        patternRow.markAll();
        if (colorRow != null) {
            colorRow.markAll();
        }
    }

    /**
     * Chooses pattern patternIndex and, for a pack, its frame frameIndex (the first when out of
     * range). An index that is no pack chooses the no-pattern frame.
     */
    public void selectFrame(int patternIndex, int frameIndex) {
        if (patternIndex < 1 || patternIndex > packs.size()) {
            selectedPattern = 0;
            selectedFrame = -1;
            patternRow.markAll();
            callback.onPatternReset();
            callback.onPatternSelected(0, null);
            return;
        }
        openPack(patternIndex);
        chooseFrame(frameIndex < 0 || frameIndex >= colorRow.files.length ? 0 : frameIndex);
    }

    /**
     * Chooses frame frameIndex (in file-name order) of the downloaded pack packId.
     */
    public void selectPackFrame(String packId, int frameIndex) {
        selectFrame(packs.indexOf(new File(ShopConfig.getPackDir(context, true), String.valueOf(packId))) + 1, frameIndex);
    }

    /**
     * Chooses the first frame of the downloaded pack packId.
     */
    public void selectPackFrame(String packId) {
        selectPackFrame(packId, 0);
    }

    /** Shows the frames of pattern index in the colour row, in place of the pattern row. */
    private void openPack(int index) {
        colorRow = new ItemAdapter(framesOf(packs.get(index - 1)), false, index);
        colorRecycler.setAdapter(colorRow);
        colorContainer.setVisibility(View.VISIBLE);
        patternContainer.setVisibility(View.INVISIBLE);
    }

    /** The PNG files of a pack folder in name order. */
    private static File[] framesOf(File pack) {
        File[] frames = pack.listFiles(PNG_FILTER);
        if (frames == null) {
            return new File[0];
        }
        Arrays.sort(frames);
        return frames;
    }

    /** Decodes frame position of the open pack and hands a copy of it on. */
    private void chooseFrame(int position) {
        File file = colorRow.files[position];
        if (!file.equals(cachedFile)) {
            Bitmap decoded = BitmapFactory.decodeFile(file.getPath());
            if (decoded == null) {
                return;
            }
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
            }
            cachedBitmap = decoded;
            cachedFile = file;
            callback.onPatternDecoded(decoded);
        }
        selectedPattern = colorRow.pattern;
        selectedFrame = position;
        patternRow.markAll();
        colorRow.markAll();
        callback.onPatternSelected(selectedPattern, cachedBitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    /**
     * A row of item views. In the pattern row a null file is the no-pattern frame and the others
     * are pack folders, shown by their first frame and name; in the colour row they are frames.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        final File[] files;
        final boolean isPatternRow;
        final SparseArray<ItemHolder> holders = new SparseArray<>();
        /** The pattern index of the pack whose frames the colour row shows. */
        final int pattern;

        ItemAdapter(File[] files, boolean isPatternRow, int pattern) {
            this.files = files;
            this.isPatternRow = isPatternRow;
            this.pattern = pattern;
        }

        void markAll() {
            for (int i = 0; i < holders.size(); i++) {
                mark(holders.keyAt(i));
            }
        }

        void mark(int position) {
            boolean selected = isPatternRow ? position == selectedPattern
                    : pattern == selectedPattern && position == selectedFrame;
            holders.get(position).itemView.setBackgroundColor(selected ? selectedColor : defaultColor);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_overlay_pattern, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            holders.put(position, holder);
            mark(position);
            File file = files[position];
            if (file == null) {
                holder.image.setImageResource(OverlayCatalog.defaultFrame[0]);
            } else {
                File thumbnail = isPatternRow ? framesOf(file)[0] : file;
                OverlayAdapter.loadThumbnail(context, holder.image, BitmapSource.fromFile(thumbnail), position + 1);
            }
            if (isPatternRow && file != null) {
                holder.name.setText(file.getName());
                holder.name.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPatternRow) {
                        chooseFrame(position);
                    } else if (position == 0) {
                        selectFrame(0, 0);
                    } else {
                        openPack(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.length;
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_overlay_item);
            name = itemView.findViewById(R.id.text_overlay_item);
        }
    }
}
