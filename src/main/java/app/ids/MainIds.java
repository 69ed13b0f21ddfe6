/*
 * Holds a single int id, assigned once in the static initializer.
 */
package app.ids;

public abstract class MainIds {
    
    public static int resourceId;
    
    static {
        resourceId = 2131362471;
    }
}
