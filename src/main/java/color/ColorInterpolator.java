/*
 * Linear blend of two packed ARGB ints, done on each of the four channels separately through one
 * shared stateless instance.
 */
package color;

/**
 * Blends two ARGB colors channel by channel.
 */
public final class ColorInterpolator {

    public static final ColorInterpolator INSTANCE = new ColorInterpolator();

    private ColorInterpolator() {
    }

    /**
     * Returns start at fraction 0 and end at fraction 1.
     */
    public int blend(float fraction, int start, int end) {
        // The unsigned shift leaves only the top byte, so alpha needs no mask.
        int a = channel(fraction, start >>> 24, end >>> 24);
        int r = channel(fraction, (start >> 16) & 0xff, (end >> 16) & 0xff);
        int g = channel(fraction, (start >> 8) & 0xff, (end >> 8) & 0xff);
        int b = channel(fraction, start & 0xff, end & 0xff);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(float fraction, int start, int end) {
        // Rounds half up. Example: blending 0xFF000000 and 0xFFFFFFFF at 0.5 gives round(127.5) =
        // 128 in each colour channel, so the result is 0xFF808080.
        return Math.round(start + (end - start) * fraction);
    }
}
