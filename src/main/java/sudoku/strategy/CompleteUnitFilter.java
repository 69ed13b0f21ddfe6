/*
 * A predicate that asks the CompleteUnitFinder it holds whether a position's spot carries the
 * valueAndCandidates flag. countFlagged uses it to count a unit's flagged cells.
 */
package sudoku.strategy;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Filter positions whose spot has the valueAndCandidates flag.
 */
public final class CompleteUnitFilter implements Predicate<Position> {
    public final CompleteUnitStrategy.CompleteUnitFinder finder;
    public CompleteUnitFilter(CompleteUnitStrategy.CompleteUnitFinder finder) {
        this.finder = finder;
    }
    @Override
    public final boolean test(Position position) {
        return CompleteUnitStrategy.CompleteUnitFinder.isFlagged(finder, position);
    }
}
