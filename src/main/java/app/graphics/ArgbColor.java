/*
 * Keeps one mutable color as four 0–255 channels and composites packed ARGB ints onto it in place.
 * Every mutator returns this for chaining, and toArgb packs the channels back into one int.
 */
package app.graphics;

public final class ArgbColor {
    private int blue;
    private int green;
    private int red;
    private int alpha;

    /**
     * Approximates channel*scale/255 with shifts. For channel 255 and scale 128, v is 32640, v>>8
     * is 127, and (32640 + 1 + 127) >> 8 is 128. A scale of 255 skips the math.
     */
    public static int scaleChannel(int channel, int scale) {
        if (scale == 255) return channel;
        int v = channel * scale;
        return v + 1 + (v >> 8) >> 8;
    }

    private static int scaleAlpha(int value, int scale) {
        return scaleChannel(value >>> 24, scale);
    }

    public static int withAlpha(int value, int alpha) {
        return scaleAlpha(value, alpha) << 24 | (value & 0x00FFFFFF);
    }

    public int toArgb() {
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    public ArgbColor multiplyAlpha(int scale) {
        alpha = scaleChannel(alpha, scale);
        return this;
    }

    public ArgbColor blendWith(int overlay) {
        return blendWithAlpha(overlay, 255);
    }

    public ArgbColor blendWithAlpha(int overlay, int layerAlpha) {
        // A packed value of 0 is fully transparent, so it cannot change the color.
        if (overlay == 0) return this;

        int overlayAlpha = scaleAlpha(overlay, layerAlpha);
        if (overlayAlpha == 0) return this;

        int overlayRed = overlay >> 16 & 255;
        int overlayGreen = overlay >> 8 & 255;
        int overlayBlue = overlay & 255;
        if (overlayAlpha == 255) {
            alpha = 255;
            red = overlayRed;
            green = overlayGreen;
            blue = overlayBlue;
            return this;
        }

        int existingAlpha = alpha;
        int combined = existingAlpha * overlayAlpha;
        // Source-over alpha is existing + overlay − existing*overlay/255, so 255 and 128 give 255.
        alpha = existingAlpha + overlayAlpha - (combined + 1 + (combined >> 8) >> 8);
        if (alpha == 0) {
            red = green = blue = 0;
            return this;
        }

        // This is the existing color's weight, existing*(255−overlay)/255; dividing by the new
        // alpha below keeps the channels unpremultiplied. With 255 and 128 the weight is 127, so
        // red becomes (red*127 + overlayRed*128)/255.
        int transparencyFactor = existingAlpha * (255 - overlayAlpha);
        transparencyFactor = transparencyFactor + 1 + (transparencyFactor >> 8) >> 8;
        red = (red * transparencyFactor + overlayRed * overlayAlpha) / alpha;
        green = (green * transparencyFactor + overlayGreen * overlayAlpha) / alpha;
        blue = (blue * transparencyFactor + overlayBlue * overlayAlpha) / alpha;
        return this;
    }

    public ArgbColor setRgb(int value) {
        return setRgbWithAlpha(value, 255);
    }

    public ArgbColor setRgbWithAlpha(int value, int layerAlpha) {
        // Alpha is taken from value and scaled by layerAlpha rather than set to 255, so setRgb
        // keeps value's own alpha.
        alpha = scaleAlpha(value, layerAlpha);
        red = value >> 16 & 255;
        green = value >> 8 & 255;
        blue = value & 255;
        return this;
    }
}
