package com.fennolor.art.studio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fennolor.art.studio.sticker.OverlayItem;

import java.util.List;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.Holder> {
    public interface OnOverlaySelectListener {
        void onOverlaySelected(OverlayItem overlayItem, int position);
    }

    public OverlayAdapter(List<OverlayItem> items, Context context, int itemLayout) {
    }

    public void setOverlayEnabled(boolean enabled) {
    }

    public void setShowSelection(boolean show) {
    }

    public void setOnOverlaySelectListener(OnOverlaySelectListener listener) {
    }

    public int getSelectedPosition() {
        return -1;
    }

    public void setSelectedPosition(int position) {
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
