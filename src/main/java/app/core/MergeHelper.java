/*
 * Static helper holding the same-class test that Mergeable commands share.
 */
package app.core;

public abstract class MergeHelper {
    /**
     * Only commands of the same class combine; mergeWith decides on their fields.
     */
    public static boolean canMerge(Mergeable command, Command previous) {
        // Uses exact class equality, so a subclass and its parent never merge, and a null previous
        // gives false.
        return previous != null && previous.getClass() == command.getClass();
    }
}
