/*
 * Holds seven drawable resource ids, drawableIconA to drawableIconG, as fixed int literals with
 * consecutive values in that order.
 */
package app.core;

/**
 * Resource IDs used throughout the application.
 */
public abstract class DrawableIds {
    public static int drawableIconA = 2130837545;
    public static int drawableIconB = 2130837546;
    public static int drawableIconC = 2130837547;
    public static int drawableIconD = 2130837548;
    public static int drawableIconE = 2130837549;
    public static int drawableIconF = 2130837550;
    public static int drawableIconG = 2130837551;
}
