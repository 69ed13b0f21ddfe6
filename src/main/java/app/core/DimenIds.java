package app.core;

/**
 * Resource IDs used throughout the application.
 */
public abstract class DimenIds {
    /**
     * Public, static and non-final, so any write changes it for every reader.
     */
    public static int dimenA = 2131166042;
}
