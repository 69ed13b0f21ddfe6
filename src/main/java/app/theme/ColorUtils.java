package app.theme;

import app.attribute.ThemeResolver;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public abstract class ColorUtils {

    /**
     * Scales the alpha of a color.
     *
     * @param color The color whose alpha is scaled.
     * @param alpha The factor, between 0 (transparent) and 255 (unchanged).
     * @return The resulting color.
     */
    @ColorInt
    public static int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // Scales the existing alpha rather than replacing it, truncating: factor 128 on a color
        // with alpha 128 gives 16384 / 255 = 64.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 0xff);
    }

    /**
     * Retrieves the color associated with {@code color_resource}, or {@code default_color} if {@code color_resource} cannot be resolved.
     * <p>
     * See also {@link #resolveColorOrNull}.
     *
     * @param context The context.
     * @param color_resource Resource id of a color or color attribute.
     * @param default_color The default color to return if {@code color_resource} cannot be resolved.
     *
     * @return The resolved color.
     */
    public static @ColorInt int resolveColorOr(Context context, @AttrRes @ColorRes int color_resource, @ColorInt int default_color) {
        Integer color = resolveColorOrNull(context, color_resource);
        return color != null ? color : default_color;
    }

    public static @ColorInt int resolveNamedColor(Context context, @ColorRes int colors_resource, String key) {
        TypedValue value = ThemeResolver.resolveRequired(context, colors_resource, key);
        return colorFromTypedValue(context, value);
    }

    public static @ColorInt int resolveViewColor(View v, @AttrRes @ColorRes int color_resource) {
        TypedValue value = ThemeResolver.resolveFromView(v, color_resource);
        return colorFromTypedValue(v.getContext(), value);
    }

    public static @ColorInt int resolveViewColorOr(View v, @AttrRes @ColorRes int color_resource, @ColorInt int default_color) {
        // Resolves through the view's context theme, not through resolveFromView as
        // resolveViewColor does.
        return resolveColorOr(v.getContext(), color_resource, default_color);
    }

    /**
     * Retrieves the color associated with {@code colorResource} if any, or null otherwise.
     *
     * @param context The context.
     * @param colorResource Resource id of a color or color attribute.
     *
     * @return The resolved color, or null if the {@code colorResource} cannot be resolved.
     */
    @Nullable
    public static Integer resolveColorOrNull(Context context, @AttrRes @ColorRes int colorResource) {
        TypedValue value = ThemeResolver.resolve(context, colorResource);
        if (value != null) {
            return colorFromTypedValue(context, value);
        } else {
            return null;
        }
    }

    public static ColorStateList resolveColorStateListOr(Context context, @AttrRes @ColorRes int colorResource, ColorStateList defaultColorStateList) {
        TypedValue value = ThemeResolver.resolve(context, colorResource);
        ColorStateList colorStateList = (value != null) ? colorStateListFromTypedValue(context, value) : null;
        // The default is used when the attribute is unresolved or the lookup gives null.
        return (colorStateList != null) ? colorStateList : defaultColorStateList;
    }

    public static ColorStateList findColorStateList(Context context, @AttrRes int colorResource) {
        TypedValue value = ThemeResolver.resolve(context, colorResource);
        if (value == null) {
            return null;
        }
        // A data value of 0, such as a fully transparent color literal, yields null here too.
        if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        } else if (value.data != 0) {
            return ColorStateList.valueOf(value.data);
        } else {
            return null;
        }
    }

    public static boolean isLight(@ColorInt int color) {
        // Zero, fully transparent, counts as not light regardless of luminance.
        return color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * Composites {@code foreground} over {@code background}.
     */
    @ColorInt
    public static int blend(@ColorInt int background, @ColorInt int foreground) {
        // compositeColors takes the foreground first.
        return androidx.core.graphics.ColorUtils.compositeColors(foreground, background);
    }

    @ColorInt
    public static int blendWithAlpha(@ColorInt int background, @ColorInt int foreground, float alpha) {
        // alpha is a factor on the foreground's own alpha; the rounded product must stay within
        // 0..255 or setAlphaComponent throws, so an opaque foreground needs alpha in 0..1.
        foreground = androidx.core.graphics.ColorUtils.setAlphaComponent(foreground, Math.round(Color.alpha(foreground) * alpha));
        return blend(background, foreground);
    }

    public static @ColorInt
    int blendViewColors(View v, @AttrRes @ColorRes int background_resource, @AttrRes @ColorRes int foreground_resource, float alpha) {
        int background = resolveViewColor(v, background_resource);
        int foreground = resolveViewColor(v, foreground_resource);
        return blendWithAlpha(background, foreground, alpha);
    }

    @ColorInt
    private static int colorFromTypedValue(Context context, TypedValue value) {
        // A nonzero resourceId means the value refers to a color resource, which is loaded;
        // otherwise data holds the color itself.
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        } else {
            return value.data;
        }
    }

    private static ColorStateList colorStateListFromTypedValue(Context context, TypedValue value) {
        if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        } else {
            // Unlike findColorStateList, data 0 gives a transparent list rather than null.
            return ColorStateList.valueOf(value.data);
        }
    }
}
