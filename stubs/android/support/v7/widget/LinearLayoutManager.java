package android.support.v7.widget;

import android.content.Context;

/** Stand-in for the support library's LinearLayoutManager: the orientation of a RecyclerView. */
public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int orientation;
    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    /** Sets the orientation. */
    public void b(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null)
            recyclerView.orientationChanged();
    }

    /** Scrolls to a position. */
    public void d(int position) {
        if (recyclerView != null)
            recyclerView.scrollToPosition(position);
    }
}
