package app.theme2;

/**
 * Resource ID used by the application's theming.
 */
public abstract class ThemeIds {
    /**
     * Non-final, so any assignment elsewhere changes it for every later reader.
     */
    public static int themeA = 2130968984;
}
