/*
 * Holds the dimension resource id that LicensesActivity turns into a pixel width.
 */
package app.licenses;

public abstract class DimenIds {
    
    public static int listSpacing;
    
    static {
        listSpacing = 2131165375;
    }
}
