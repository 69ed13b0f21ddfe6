/*
 * Turns a resource id into a filled TypedValue, choosing the route by the id's resource type.
 * Attribute ids go through the theme, and everything else goes through Resources. resolveRequired
 * and resolveFromView are conveniences over resolve.
 */
package app.attribute;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Resolves a theme attribute, or reads a plain resource, into a TypedValue.
 */
public final class ThemeResolver {

    private ThemeResolver() {
    }

    /**
     * The value of resId: an attribute is resolved through the context's theme (null if the theme
     * does not set it), any other resource is read directly.
     */
    public static TypedValue resolve(Context context, int resId) {
        TypedValue value = new TypedValue();
        // getResourceTypeName throws Resources.NotFoundException for an id that names no resource.
        if ("attr".equals(context.getResources().getResourceTypeName(resId))) {
            // Passing true resolves references, so an attribute pointing at a color or dimension
            // resource yields that resource's value.
            return context.getTheme().resolveAttribute(resId, value, true) ? value : null;
        }
        context.getResources().getValue(resId, value, true);
        return value;
    }

    public static TypedValue resolveRequired(Context context, int resId, String name) {
        TypedValue value = resolve(context, resId);
        if (value == null) {
            // name only labels the message; a theme without the attribute fails here instead of
            // handing null onwards.
            throw new IllegalArgumentException("Theme does not set " + name);
        }
        return value;
    }

    public static TypedValue resolveFromView(View view, int resId) {
        return resolve(view.getContext(), resId);
    }
}
