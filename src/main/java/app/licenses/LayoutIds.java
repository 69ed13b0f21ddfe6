/*
 * Holds the layout resource ids for the licenses screen and each list row.
 */
package app.licenses;

public abstract class LayoutIds {
    
    public static int activityLayout;
    
    public static int itemLayout;
    
    static {
        activityLayout = 2131558428;
        itemLayout = 2131558466;
    }
}
