/*
 * Holds three drawable resource ids, one per icon size, as mutable static ints.
 */
package app.resources;

import androidx.annotation.DrawableRes;

public abstract class IconIds {

    @DrawableRes
    public static int iconSmall = 2131230840;

    @DrawableRes
    public static int iconMedium = 2131230841;

    @DrawableRes
    public static int iconLarge = 2131230842;

}
