package app.theme2;

/**
 * Resource ID used by the application's theming.
 */
public abstract class StyleIds {
    /**
     * Non-final, so any assignment elsewhere changes it for every later reader.
     */
    public static int styleA = 2132018444;
}
