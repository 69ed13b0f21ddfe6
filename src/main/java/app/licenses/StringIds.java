/*
 * Holds the string resource ids for the license count text and the up-button description.
 */
package app.licenses;

public abstract class StringIds {
    
    public static int licensesCountText;
    
    public static int navigateUpText;
    
    static {
        licensesCountText = 2131951931;
        navigateUpText = 2131951932;
    }
}
