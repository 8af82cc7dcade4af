package com.fennolor.art.studio.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import cas.galaxy.overlay.photo.app.R;

import com.fennolor.art.studio.sticker.StickerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes texts onto the photo through a text field in the text container, draws them, and keeps
 * every decoration of the sticker container across a recreation of the editor.
 */
public class DecorationManager {
    private static final String DECORATIONS = "decorations";
    private static final String INDEX = "index";

    /**
     * What saveState last wrote, so that onCreate of the editor recreated from it can rebuild the
     * decorations before the photo is first fitted. restoreState clears it; when it is gone (the
     * process was restarted), restoreState rebuilds them from its Bundle instead.
     */
    private static ArrayList<Bundle> kept;

    /**
     * The text field and its done button while they are shown.
     */
    private View textPanel;

    public void addText(final FragmentActivity activity, final FrameLayout container, int textContainerId) {
        closeTextPanel(activity);
        ViewGroup textContainer = activity.findViewById(textContainerId);
        textPanel = activity.getLayoutInflater().inflate(R.layout.decor_text_panel, textContainer, false);
        final EditText input = textPanel.findViewById(R.id.decor_text_input);
        textPanel.findViewById(R.id.decor_text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                closeTextPanel(activity);
                if (text.length() > 0) {
                    TextData data = new TextData(text, activity.getResources().getColor(R.color.white_fa),
                            activity.getResources().getDimension(R.dimen.decor_text_size));
                    container.addView(new TextDecorView(activity, data, false));
                }
            }
        });
        textContainer.addView(textPanel);
        input.requestFocus();
        inputMethods(activity).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Rebuilds the texts that saveState kept, each at its former place among the container's
     * children; StickerManager.restore does the same for the stickers.
     */
    public void restoreDecor(FragmentActivity activity, FrameLayout container, int textContainerId) {
        if (kept != null) {
            for (Bundle entry : kept) {
                if (entry.containsKey(TextData.TEXT)) {
                    addAt(container, new TextDecorView(activity, new TextData(entry), true), entry);
                }
            }
        }
    }

    /**
     * The decorations that saveState last kept, or null.
     */
    public static List<Bundle> getKept() {
        return kept;
    }

    /**
     * Adds a rebuilt decoration at the index that saveState wrote. Texts and stickers come back in
     * two passes, each in rising index order, so every decoration ends at its former index.
     */
    public static void addAt(FrameLayout container, DecorView view, Bundle entry) {
        container.addView(view, Math.min(entry.getInt(INDEX), container.getChildCount()));
    }

    /**
     * Closes the text field of a text being written.
     */
    public boolean dismiss(FragmentActivity activity) {
        return closeTextPanel(activity);
    }

    /**
     * Closes the text panel if it is shown, without adding its text, and says whether it was.
     */
    public boolean closeTextPanel(FragmentActivity activity) {
        if (textPanel == null) {
            return false;
        }
        inputMethods(activity).hideSoftInputFromWindow(textPanel.getWindowToken(), 0);
        ((ViewGroup) textPanel.getParent()).removeView(textPanel);
        textPanel = null;
        return true;
    }

    private static InputMethodManager inputMethods(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean hasDecorations(FrameLayout container) {
        return container.getChildCount() > 0;
    }

    private static StaticLayout layoutText(TextData data, int width) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(data.getColor());
        paint.setTextSize(data.getSize());
        return StaticLayout.Builder.obtain(data.getText(), 0, data.getText().length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
    }

    /**
     * Draws the text in lines centred and wrapped at screenWidth, its middle at the origin of the
     * canvas's matrix, which the caller has set to the text's matrix.
     */
    public static void drawText(Canvas canvas, TextData data, int screenWidth) {
        StaticLayout layout = layoutText(data, screenWidth);
        canvas.save();
        canvas.translate(-screenWidth / 2.0f, -layout.getHeight() / 2.0f);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * The rectangle that drawText fills with the text's lines, in the text's own coordinates.
     */
    static void getTextBounds(TextData data, int screenWidth, RectF bounds) {
        StaticLayout layout = layoutText(data, screenWidth);
        bounds.set(screenWidth, 0, 0, layout.getHeight());
        for (int line = 0; line < layout.getLineCount(); line++) {
            bounds.left = Math.min(bounds.left, layout.getLineLeft(line));
            bounds.right = Math.max(bounds.right, layout.getLineRight(line));
        }
        bounds.offset(-screenWidth / 2.0f, -layout.getHeight() / 2.0f);
    }

    /**
     * Writes every decoration of the container, in order, into outState.
     */
    public void saveState(Bundle outState, FrameLayout container, Object extra) {
        kept = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            Bundle entry = new Bundle();
            ((DecorView) container.getChildAt(i)).getData().save(entry);
            entry.putInt(INDEX, i);
            kept.add(entry);
        }
        outState.putParcelableArrayList(DECORATIONS, kept);
    }

    /**
     * Rebuilds the decorations from state unless onCreate has already rebuilt them from what
     * saveState kept, so that each comes back once.
     */
    public void restoreState(FragmentActivity activity, Bundle state, FrameLayout container, int textContainerId, Object extra) {
        if (kept == null && state != null) {
            kept = state.getParcelableArrayList(DECORATIONS);
            restoreDecor(activity, container, textContainerId);
            new StickerManager().restore(activity, container);
        }
        kept = null;
    }
}
