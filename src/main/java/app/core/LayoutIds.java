package app.core;

import core.R;

/**
 * Resource IDs used throughout the application.
 */
public abstract class LayoutIds {
    /**
     * layoutMainB is layoutMainA plus one; both can be reassigned.
     */
    public static int layoutMainA = 2130903040;
    public static int layoutMainB = 2130903041;

    public static int menu = R.layout.menu;

    public static int hint = R.layout.hint;
}
