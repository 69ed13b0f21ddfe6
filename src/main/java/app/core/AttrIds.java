/*
 * Holds theme attribute resource ids as public static ints. Sixteen are fixed literals named attrA
 * to attrP, and the rest are copied from core.R.attr when the class initialises. Nothing here
 * computes or checks a value; other code reads the fields directly.
 */
package app.core;

import core.R;

/**
 * Resource IDs used throughout the application.
 */
public abstract class AttrIds {
    /**
     * The literal values rise from attrA to attrP, and no two are equal.
     */
    public static int attrA = 2130968769;
    public static int attrB = 2130968770;
    public static int attrC = 2130969019;
    public static int attrD = 2130969212;
    public static int attrE = 2130969238;
    public static int attrF = 2130969285;
    public static int attrG = 2130969339;
    public static int attrH = 2130969340;
    public static int attrI = 2130969341;
    public static int attrJ = 2130969691;
    public static int attrK = 2130969710;
    public static int attrL = 2130969795;
    public static int attrM = 2130969800;
    public static int attrN = 2130969827;
    public static int attrO = 2130969830;
    public static int attrP = 2130969836;

    /**
     * From here on, every field takes its value from core.R.attr under a matching name instead of
     * a literal. This includes the keypad and STATE_ fields.
     */
    public static int screenTheme = R.attr.screenTheme;
    public static int smallToolbarTheme = R.attr.smallToolbarTheme;
    public static int toolbarTheme = R.attr.toolbarTheme;

    public static int KEYPAD_BUTTON_STYLE = R.attr.keypadButtonStyle;
    public static int KEYPAD_BUTTON_THEME = R.attr.keypadButtonTheme;
    public static int STATE_CHECKED = R.attr.keypadStateChecked;
    public static int STATE_PENCIL_MODE = R.attr.keypadStatePencilMode;
    public static int STATE_DIMMED = R.attr.keypadStateDimmed;
    public static int calcPuzzleViewStyle = R.attr.calcPuzzleViewStyle;
    public static int calcInfoViewStyle = R.attr.calcInfoViewStyle;
    public static int gameLayoutStyle = R.attr.gameLayoutStyle;
    public static int progressOverlayViewStyle = R.attr.progressOverlayViewStyle;
}
