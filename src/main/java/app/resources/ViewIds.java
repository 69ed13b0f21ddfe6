/*
 * Holds two view ids as mutable static ints for finding views.
 */
package app.resources;

import androidx.annotation.IdRes;

public abstract class ViewIds {

    @IdRes
    public static int viewIdFirst = 2131362237;

    /** Identifies the second view. */
    @IdRes
    public static int viewIdSecond = 2131362238;

}
