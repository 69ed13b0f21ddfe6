package sudoku.strategy;

import app.graphics.Position;
import values.ValueSetBuilder;

import java.util.function.Predicate;

/**
 * Filter positions without candidates or with candidates sharing a value with the given ones.
 */
public final class SubsetPositionFilter implements Predicate<Position> {
    public final CompleteUnitStrategy.CompleteUnitFinder finder;
    public final ValueSetBuilder candidates;
    public SubsetPositionFilter(CompleteUnitStrategy.CompleteUnitFinder finder, ValueSetBuilder candidates) {
        this.finder = finder;
        this.candidates = candidates;
    }
    @Override
    public final boolean test(Position position) {
        // True when the spot has no candidates or shares one with the given set.
        // CompleteUnitFinder needs every remaining position to pass.
        return CompleteUnitStrategy.CompleteUnitFinder.isCompatible(finder, candidates, position);
    }
}
