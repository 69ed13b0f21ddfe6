/*
 * Receives two notices from a selection list: the selection was cleared, and whether reset is now
 * allowed.
 */
package app.selection;

/**
 * Delegate that hears about the selection of a SelectionFragment.
 */
public interface SelectionCallback {

    void onSelectionCleared();

    /**
     * Whether the selection may now be reset (cleared).
     */
    void setResetEnabled(boolean enabled);
}
