/*
 * A predicate that is true for positions whose spot is not set, answered by the
 * IntersectionSubsetFinder. filterUnfixed uses it so an IntersectionSubsetMove covers only unset
 * cells.
 */
package sudoku.strategy;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Filter positions that are still unfixed (not set).
 */
public final class UnfixedPositionFilter implements Predicate<Position> {
    public final IntersectionSubsetStrategy.IntersectionSubsetFinder finder;
    public UnfixedPositionFilter(IntersectionSubsetStrategy.IntersectionSubsetFinder finder) {
        this.finder = finder;
    }
    @Override
    public final boolean test(Position position) {
        return IntersectionSubsetStrategy.IntersectionSubsetFinder.isUnfixedPosition(finder, position);
    }
}
