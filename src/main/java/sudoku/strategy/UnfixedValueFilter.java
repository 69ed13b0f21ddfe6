/*
 * A predicate that is true for unset positions, answered through
 * LastValueFinder.isUnfixedPosition. hasOneUnfixedPosition streams a unit's positions through it
 * to count the unset cells.
 */
package sudoku.strategy;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Filter to find only unfixed (unset) positions
 */
public final class UnfixedValueFilter implements Predicate<Position> {
    public final LastValueStrategy.LastValueFinder finder;
    public UnfixedValueFilter(LastValueStrategy.LastValueFinder finder) {
        this.finder = finder;
    }
    @Override
    public final boolean test(Position position) {
        return LastValueStrategy.LastValueFinder.isUnfixedPosition(finder, position);
    }
}
