/*
 * Each constant carries a WHERE fragment over the solved and reset columns; SOLVED does not test
 * reset, so it includes reset games.
 */
package app.puzzle.game;

/**
 * Which games a query returns, as the SQL selection on the games table (null: every row).
 */
public enum ResetFilter {
    ALL(null),
    NOT_RESET("reset=0"),
    IN_PROGRESS("solved=0 AND reset=0"),
    SOLVED("solved=1");

    public final String selection;

    ResetFilter(String selection) {
        this.selection = selection;
    }
}
