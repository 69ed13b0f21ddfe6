/*
 * Builds a palette by rotating a color's hue in fixed steps while keeping its saturation, value
 * and alpha. huePalette spreads count colors evenly around the 360° wheel, so a count of 4 gives
 * steps of 90°.
 */
package app.graphics;

import android.graphics.Color;

public abstract class HuePalette {
    public static int[] huePalette(int sourceColor, int count) {
        return huePaletteStep(sourceColor, count, 360.0f / count);
    }

    public static int[] huePaletteStep(int baseColor, int count, float stepSize) {
        if (count < 2) {
            throw new IllegalArgumentException();
        }

        int alpha = Color.alpha(baseColor);
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            result[index] = Color.HSVToColor(alpha, hsv);
            float nextHue = hsv[0] + stepSize;
            hsv[0] = nextHue;
            // Wraps the hue back into the 0–360 range.
            if (nextHue >= 360.0f) {
                hsv[0] = nextHue - 360.0f;
            }
        }
        return result;
    }
}
