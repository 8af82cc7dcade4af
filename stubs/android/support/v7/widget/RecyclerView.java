package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for the support library's RecyclerView: a small working list view. It lays out one
 * view per adapter item in a scrolling row or column, as its LinearLayoutManager says, and builds
 * them again when the adapter reports a change. It recycles nothing.
 */
public class RecyclerView extends FrameLayout {
    private LinearLayoutManager layoutManager;
    private Adapter adapter;
    private ViewGroup scroller;
    private final LinearLayout list;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        orientationChanged();
    }

    void orientationChanged() {
        boolean horizontal = layoutManager.orientation == LinearLayoutManager.HORIZONTAL;
        list.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (scroller != null) {
            scroller.removeView(list);
            removeView(scroller);
        }
        scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(list);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null)
            this.adapter.recyclerView = null;
        this.adapter = adapter;
        if (adapter != null)
            adapter.recyclerView = this;
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setItemAnimator(ak animator) {
    }

    void scrollToPosition(int position) {
        if (position >= 0 && position < list.getChildCount()) {
            View child = list.getChildAt(position);
            scroller.scrollTo(child.getLeft(), child.getTop());
        }
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        list.removeAllViews();
        if (adapter == null)
            return;
        for (int position = 0, count = adapter.getItemCount(); position < count; position++) {
            ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, position);
            list.addView(holder.itemView);
        }
    }

    /** Gives the list its items: a view holder per item, bound to its position. */
    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** The data changed: the list builds its items again. */
        public final void c() {
            if (recyclerView != null)
                recyclerView.rebuild();
        }
    }

    /** Holds the view of one item. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
