/*
 * Accepts a position whose spot on the given board lacks the stored candidate value; collectPeers
 * uses it to drop peers without that value.
 */
package app.commands;

import app.graphics.Position;
import app.spot.Board;

import java.util.function.Predicate;

public final class CandidateAbsentPredicate implements Predicate<Position> {
    public final int value;
    public final Board grid;

    public CandidateAbsentPredicate(Board grid, int value) {
        this.grid = grid;
        this.value = value;
    }

    @Override
    public final boolean test(Position position) {
        return SetCellCommand.isMissingCandidate(grid, value, position);
    }
}
