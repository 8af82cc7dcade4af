package android.support.v4.a;

import android.app.FragmentManager;

/** Stand-in for the support library's FragmentManager, on the framework's. */
public class n {
    private final FragmentManager manager;

    n(FragmentManager manager) {
        this.manager = manager;
    }

    /** Finds a fragment by tag. */
    public i a(String tag) {
        return (i) manager.findFragmentByTag(tag);
    }

    /** Begins a transaction. */
    public t a() {
        return new t(manager.beginTransaction());
    }
}
