/*
 * A static helper with no instances that drops the toolbar's start inset next to the navigation
 * icon.
 */
package graphics;

import androidx.appcompat.widget.Toolbar;

/**
 * Fits a screen's toolbar to the custom title views it holds.
 */
public final class ToolbarStyler {

    private ToolbarStyler() {
    }

    /**
     * The custom title starts where the navigation icon ends, without the default gap.
     */
    public static void apply(Toolbar toolbar) {
        toolbar.setContentInsetStartWithNavigation(0);
    }
}
