/*
 * A predicate that is true for positions whose spot is already set, answered by the
 * IntersectionSubsetFinder it holds. allFixed uses it to skip intersections whose only-in-unit
 * cells are all filled.
 */
package sudoku.strategy;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Filter positions that are fixed (already set to a number).
 */
public final class FixedPositionFilter implements Predicate<Position> {
    public final IntersectionSubsetStrategy.IntersectionSubsetFinder finder;
    public FixedPositionFilter(IntersectionSubsetStrategy.IntersectionSubsetFinder finder) {
        this.finder = finder;
    }
    @Override
    public final boolean test(Position position) {
        return IntersectionSubsetStrategy.IntersectionSubsetFinder.isFixedPosition(finder, position);
    }
}
