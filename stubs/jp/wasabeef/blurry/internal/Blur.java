package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the blur library's Blur: a small real blur, three passes of a box blur of the
 * factor's radius across and down, which come close to a gaussian.
 */
public class Blur {

    /** A blurred copy of source at the factor's size. */
    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        Bitmap result = Bitmap.createScaledBitmap(source, factor.width, factor.height, true);
        if (result == source)
            result = source.copy(Bitmap.Config.ARGB_8888, true);
        int radius = factor.radius;
        if (radius <= 0)
            return result;
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            boxBlur(buffer, pixels, height, width, radius, width, 1);
        }
        if (!result.isMutable())
            result = result.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its radius neighbours along lines of the given length; step moves
     * along a line and lineStep from one line to the next. Edges repeat the border pixel.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[start + clamp(k, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 255;
                g += (p >> 8) & 255;
                b += p & 255;
            }
            for (int x = 0; x < length; x++) {
                out[start + x * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int added = in[start + clamp(x + radius + 1, length) * step];
                int dropped = in[start + clamp(x - radius, length) * step];
                a += (added >>> 24) - (dropped >>> 24);
                r += ((added >> 16) & 255) - ((dropped >> 16) & 255);
                g += ((added >> 8) & 255) - ((dropped >> 8) & 255);
                b += (added & 255) - (dropped & 255);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : index >= length ? length - 1 : index;
    }
}
