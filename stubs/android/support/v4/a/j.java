package android.support.v4.a;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity (obfuscated as j), on the framework's
 * Activity and FragmentManager.
 */
public class j extends Activity {

    /** The fragment manager. */
    public n f() {
        return new n(getFragmentManager());
    }
}
