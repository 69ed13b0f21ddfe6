/*
 * Holds the view ids for the licenses screen: the list and toolbar, and the five text fields of
 * each row.
 */
package app.licenses;

public abstract class ViewIds {
    
    public static int copyrightViewId;
    
    public static int dependencyViewId;
    
    public static int descriptionViewId;
    
    public static int licensesViewId;
    
    public static int nameViewId;
    
    public static int recyclerId;
    
    public static int toolbarId;
    
    static {
        // Each id is assigned once in this static initializer.
        recyclerId = 2131362121;
        toolbarId = 2131362122;
        copyrightViewId = 2131362285;
        dependencyViewId = 2131362286;
        descriptionViewId = 2131362287;
        licensesViewId = 2131362288;
        nameViewId = 2131362289;
    }
}
