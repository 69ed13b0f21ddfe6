/*
 * A predicate that is true for a peer group containing every value in the held list.
 * findMatchingGroups passes the subset's values so that only groups covering the whole subset are
 * kept.
 */
package sudoku.strategy;

import app.spot.SortedIntList;

import java.util.List;
import java.util.function.Predicate;

/**
 * Filter groups that contain all values of the subset.
 */
public final class PositionListFilter implements Predicate<SortedIntList> {
    public final List positions;
    public PositionListFilter(List positions) {
        this.positions = positions;
    }
    @Override
    public final boolean test(SortedIntList arg) {
        return IntersectionSubsetStrategy.IntersectionSubsetFinder.containsAllPositions(positions, arg);
    }
}
