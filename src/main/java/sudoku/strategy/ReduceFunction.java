/*
 * Maps one combination to the result of calling addValues on it with the unit's excluded values,
 * via UnsatisfiedCombinationsFinder.removeExcludedCandidates. reduceCandidates applies it to each
 * fitting combination.
 */
package sudoku.strategy;

import app.spot.SortedIntList;
import app.spot.SortedIntList2;

import java.util.function.Function;

// Wendet die ausgeschlossenen Werte der Einheit auf eine Kombination an.
public final class ReduceFunction implements Function<SortedIntList,SortedIntList> {
    public final SortedIntList2 excluded;

    public ReduceFunction(SortedIntList2 excluded) {
        this.excluded = excluded;
    }

    @Override
    public SortedIntList apply(SortedIntList set) {
        return UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsFinder.removeExcludedCandidates(excluded, set);
    }
}
