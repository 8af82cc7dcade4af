/*
 * OverlayItem resources are bound to inflated item views. Each bind records the holder by
 * position, applies the selection background and veil, and starts a thumbnail load with request id
 * position + 1. setSelectedPosition repaints only the old and new positions through the recorded
 * holders, while the two flag setters rebind every item. A tap is only reported to the listener;
 * the selection changes only when the caller calls setSelectedPosition.
 */
package com.fennolor.art.studio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.data.BitmapSource;
import com.fennolor.art.studio.loader.BitmapLoadTask;
import com.fennolor.art.studio.sticker.OverlayItem;

import java.util.List;

/**
 * One itemLayout view per overlay, its thumbnail loaded off the UI thread. A tap is handed to the
 * listener; the selected item is marked while showSelection is on.
 */
public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.Holder> {
    public interface OnOverlaySelectListener {
        void onOverlaySelected(OverlayItem overlayItem, int position);
    }

    private final List<OverlayItem> items;
    private final Context context;
    private final int itemLayout;
    private final int selectedColor;
    /**
     * The bound holders by position, so that a new selection re-marks two items and reloads none.
     */
    private final SparseArray<Holder> holders = new SparseArray<>();
    private OnOverlaySelectListener listener;
    /**
     * On from the start, and with no selection (-1) every item is first drawn at half alpha.
     */
    private boolean overlayEnabled = true;
    private boolean showSelection;
    /**
     * -1 means none; no holder is ever stored under -1, so mark(-1) does nothing.
     */
    private int selectedPosition = -1;

    public OverlayAdapter(List<OverlayItem> items, Context context, int itemLayout) {
        this.items = items;
        this.context = context;
        this.itemLayout = itemLayout;
        this.selectedColor = ContextCompat.getColor(context, R.color.red_main);
    }

    /**
     * Loads a thumbnail of the source into imageView, unless the same request is already loading
     * there; the view shows an empty AsyncDrawable until it arrives.
     */
    public static void loadThumbnail(Context context, ImageView imageView, BitmapSource source, long requestId) {
        if (BitmapLoadTask.checkLoadNeeded(requestId, imageView)) {
            // Thumbnails are decoded at the overlay_item_size dimension, converted to pixels.
            int size = context.getResources().getDimensionPixelSize(R.dimen.overlay_item_size);
            BitmapLoadTask task = new BitmapLoadTask(context, imageView, source, true, size);
            // The placeholder wraps the task and is set before execute, so the view already holds
            // its running task.
            imageView.setImageDrawable(new BitmapLoadTask.AsyncDrawable(context.getResources(), null, task));
            task.execute(requestId);
        }
    }

    /**
     * With the overlay on, every item but the selected one is veiled.
     */
    public void setOverlayEnabled(boolean enabled) {
        overlayEnabled = enabled;
        // Every item's alpha depends on this flag, so the whole list is rebound rather than two
        // holders.
        notifyDataSetChanged();
    }

    public void setShowSelection(boolean show) {
        showSelection = show;
        notifyDataSetChanged();
    }

    public void setOnOverlaySelectListener(OnOverlaySelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Both positions are repainted; one whose holder was never bound is skipped and gets its
        // state when it is bound.
        mark(previous);
        mark(position);
    }

    private void mark(int position) {
        Holder holder = holders.get(position);
        if (holder != null) {
            boolean selected = position == selectedPosition;
            // For example, with showSelection off, the overlay on and item 2 selected, item 2 gets
            // a transparent background at alpha 255, while item 3 is transparent at alpha 128.
            holder.itemView.setBackgroundColor(showSelection && selected ? selectedColor : Color.TRANSPARENT);
            holder.image.setImageAlpha(overlayEnabled && !selected ? 128 : 255);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Recorded before mark, which finds the holder through this map.
        holders.put(position, holder);
        mark(position);
        // Request ids start at 1, so position 0 loads under id 1.
        loadThumbnail(context, holder.image, BitmapSource.fromResource(context.getResources(), items.get(position).resId), position + 1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are dropped, and selectedPosition is not changed
                // here in either case.
                if (listener != null) {
                    listener.onOverlaySelected(items.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_overlay_item);
        }
    }
}
