package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Stand-in for the support library's ContextCompat (obfuscated as a), on the framework. */
public class a_2 {

    /** The drawable of a resource. */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }

    /** The colour of a resource. */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
