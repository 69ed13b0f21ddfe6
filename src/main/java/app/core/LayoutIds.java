/*
 * Holds layout resource ids as public static ints. Two are fixed literals, and the others are
 * copied from core.R.layout when the class initialises, each under a name matching its R entry.
 */
package app.core;

import core.R;

/**
 * Resource IDs used throughout the application.
 */
public abstract class LayoutIds {
    /**
     * layoutMainA and layoutMainB hold consecutive literal values. Unlike the fields below, they
     * do not come from R.
     */
    public static int layoutMainA = 2130903040;
    public static int layoutMainB = 2130903041;

    /**
     * Each field from here on copies the R.layout id of the same name, so its value follows the
     * generated R class.
     */
    public static int menu = R.layout.menu;

    public static int hint = R.layout.hint;

    public static int game = R.layout.game;
    public static int newGame = R.layout.new_game;
    public static int newGameWide = R.layout.new_game_wide;
    public static int resumeGame = R.layout.resume_game;
    public static int sizePickerItem = R.layout.size_picker_item;
    public static int sizePickerPopupItem = R.layout.size_picker_popup_item;
    public static int levelPickerItem = R.layout.level_picker_item;
    public static int levelPickerPopupItem = R.layout.level_picker_popup_item;
    public static int statistics = R.layout.statistics;
    public static int listScreen = R.layout.list_screen;
    public static int congrats = R.layout.congrats_screen;
}
