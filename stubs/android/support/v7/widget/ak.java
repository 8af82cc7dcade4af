package android.support.v7.widget;

/**
 * Stand-in for the support library's default item animator (obfuscated as ak). The stand-in
 * RecyclerView builds its items without animation, so this holds nothing.
 */
public class ak {
}
