package sudoku.strategy;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Filter to check if position is fixed (already set to a number).
 */
public final class FixedUnitFilter implements Predicate<Position> {
    public final CompleteUnitStrategy.CompleteUnitFinder finder;
    public FixedUnitFilter(CompleteUnitStrategy.CompleteUnitFinder finder) {
        this.finder = finder;
    }
    @Override
    public final boolean test(Position position) {
        // True for set spots. It drops set cells from the positions a CompleteUnitMove names.
        return CompleteUnitStrategy.CompleteUnitFinder.isFixed(finder, position);
    }
}
