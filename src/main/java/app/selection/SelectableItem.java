/*
 * Supplies the key, title and subtitle that one entry of a selection list shows.
 */
package app.selection;

/**
 * Eitt element i lista til SelectionFragment.
 */
public interface SelectableItem {

    /**
     * Key stored as the selection; findItem matches it against the requested key.
     */
    String getKey();

    CharSequence getTitle();

    CharSequence getSubtitle();
}
