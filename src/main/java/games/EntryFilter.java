package games;

import java.util.function.Predicate;

/**
 * Which entries a game list shows.
 */
public interface EntryFilter extends Predicate<GameEntry> {
    /** Shows every entry the list's query returns. */
    EntryFilter DEFAULT = entry -> true;
}
