/*
 * Holds a single layout resource id in a mutable static field.
 */
package app.resources;

import androidx.annotation.LayoutRes;

public abstract class LayoutIds {

    @LayoutRes
    public static int layoutId = 2131558534;

}
