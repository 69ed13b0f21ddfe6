/*
 * A predicate that asks the IntersectionSubsetFinder whether a position's spot has no candidates
 * or shares at least one with the held candidates. anyCompatible uses it to require such a cell
 * among the unset only-in-unit cells before a move is emitted.
 */
package sudoku.strategy;

import app.graphics.Position;
import values.ValueSet;

import java.util.function.Predicate;

/**
 * Filter positions whose candidates are empty or share a value with the given candidates.
 */
public final class SubsetCandidateFilter implements Predicate<Position> {
    public final IntersectionSubsetStrategy.IntersectionSubsetFinder finder;
    public final ValueSet candidates;
    public SubsetCandidateFilter(IntersectionSubsetStrategy.IntersectionSubsetFinder finder, ValueSet candidates) {
        this.finder = finder;
        this.candidates = candidates;
    }
    @Override
    public final boolean test(Position position) {
        return IntersectionSubsetStrategy.IntersectionSubsetFinder.hasCommonCandidates(finder, candidates, position);
    }
}
