package jp.wasabeef.blurry.internal;

/** Stand-in for the blur library's BlurFactor: what to blur to. */
public class BlurFactor {
    /** Width of the result. */
    public int width;
    /** Height of the result. */
    public int height;
    /** Blur radius in pixels; 0 leaves the picture as it is. */
    public int radius;
}
