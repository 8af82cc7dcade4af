package b.a.a.a;

/** Stand-in for the blur library's BlurFactor (obfuscated as b.a.a.a.b): what to blur to. */
public class b_2 {
    /** Width of the result. */
    public int a;
    /** Height of the result. */
    public int b;
    /** Blur radius in pixels; 0 leaves the picture as it is. */
    public int c;
}
