/*
 * Builds a comparator of game entries keyed on their state's modification date, reversed for
 * newest first.
 */
package games;

import java.util.Comparator;

public abstract class EntryComparators {
    /**
     * Orders entries by the date their game was last changed, oldest first when ascending.
     */
    public static Comparator<GameEntry> create(boolean ascending) {
        Comparator<GameEntry> byDate = Comparator.comparing(entry -> entry.getState().getDateModified());
        return ascending ? byDate : byDate.reversed();
    }
}
