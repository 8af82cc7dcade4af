package android.support.v4.a;

import android.app.FragmentTransaction;

/** Stand-in for the support library's FragmentTransaction, on the framework's. */
public class t {
    private final FragmentTransaction transaction;

    t(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds a fragment to a container. */
    public t a(int containerId, i fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** Removes a fragment. */
    public t a(i fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** Hides a fragment. */
    public t b(i fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** Shows a fragment. */
    public t c(i fragment) {
        transaction.show(fragment);
        return this;
    }

    /** Commits. */
    public int c() {
        return transaction.commit();
    }

    /** Commits, allowing state loss. */
    public int d() {
        return transaction.commitAllowingStateLoss();
    }
}
