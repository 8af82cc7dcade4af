/*
 * Callbacks for adding a coloured sticker, changing pages and picking a sticker.
 */
package com.fennolor.art.studio.sticker;

public interface StickerListener {
    void addSticker(OverlayItem itemSelected, int color);

    void onStickerPageChanged(int position);

    void onStickerSelected(String sticker);
}
