package app.core;

import core.R;

/**
 * Resource IDs used throughout the application.
 */
public abstract class IntegerIds {
    /**
     * Non-final, so it is read at run time and cannot be a case label.
     */
    public static int integerA = 2131296258;

    public static int titleFont = R.font.title_font;
}
