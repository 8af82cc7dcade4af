package android.support.v4.a;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment (obfuscated as i), thin on the framework's
 * android.app.Fragment: the framework's callbacks reach the obfuscated names the app overrides.
 */
public class i extends android.app.Fragment {

    /** The fragment's view; the framework's onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Attached to its activity. */
    public void a(Activity activity) {
    }

    /** Created. */
    public void d(Bundle savedInstanceState) {
    }

    /** Started: the view exists. */
    public void d() {
    }

    /** Set while the view is made: whether the fragment has an options menu. */
    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public final Activity j() {
        return getActivity();
    }

    public final Resources k() {
        return getResources();
    }

    public final View s() {
        return getView();
    }

    public final boolean q() {
        return isVisible();
    }

    public final boolean r() {
        return isHidden();
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        d();
    }
}
