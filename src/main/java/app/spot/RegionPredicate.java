/*
 * Wraps a board so that a region passes when the board's isCompleteRegion reports it complete.
 */
package app.spot;

import java.util.function.Predicate;

public final class RegionPredicate implements Predicate<CellConstraint> {
    public final Board puzzle;

    public RegionPredicate(Board puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public final boolean test(CellConstraint region) {
        return puzzle.isCompleteRegion(region);
    }
}
