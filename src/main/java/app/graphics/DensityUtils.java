/*
 * Converts between dp and pixels using the density in the display metrics of the context's
 * resources, and reports the display size in dp.
 */
package app.graphics;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Conversions between dp and pixels, and the screen size in dp.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float toPixels(Context context, float dp) {
        // applyDimension with COMPLEX_UNIT_DIP multiplies dp by the display density; e.g. 10 dp at
        // density 2.625 is 26.25 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * dp in whole pixels, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        // Example: 26.25 rounds to 26 and 26.5 to 27, since Math.round rounds halves up.
        return Math.round(toPixels(context, dp));
    }

    public static int dpToPxInt(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static float pxToDp(Context context, int px) {
        // Float division, so 100 px at density 2.625 is about 38.1 dp rather than a truncated
        // whole number.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel width over density; 1080 px at density 2.625 is about 411.4 dp.
        return metrics.widthPixels / metrics.density;
    }

    public static float getScreenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Same calculation for the height.
        return metrics.heightPixels / metrics.density;
    }

    /**
     * Writes the screen width and height in dp into size and returns it.
     */
    public static PointF getScreenSizeDp(Context context, PointF size) {
        // Fills the caller's PointF so repeated calls need not allocate, and returns it so the
        // call can be used inline.
        size.set(getScreenWidthDp(context), getScreenHeightDp(context));
        return size;
    }
}
