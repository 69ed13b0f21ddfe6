/*
 * Holds seventeen color resource ids, colorA to colorQ, as fixed public static int literals, with
 * no R references and no behaviour.
 */
package app.core;

/**
 * Resource IDs used throughout the application.
 */
public abstract class ColorIds {
    public static int colorA = 2131230880;
    /**
     * colorB to colorQ take sixteen consecutive values in letter order. colorA stands apart, below
     * them.
     */
    public static int colorB = 2131230905;
    public static int colorC = 2131230906;
    public static int colorD = 2131230907;
    public static int colorE = 2131230908;
    public static int colorF = 2131230909;
    public static int colorG = 2131230910;
    public static int colorH = 2131230911;
    public static int colorI = 2131230912;
    public static int colorJ = 2131230913;
    public static int colorK = 2131230914;
    public static int colorL = 2131230915;
    public static int colorM = 2131230916;
    public static int colorN = 2131230917;
    public static int colorO = 2131230918;
    public static int colorP = 2131230919;
    public static int colorQ = 2131230920;
}
