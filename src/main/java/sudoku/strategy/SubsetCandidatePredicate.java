/*
 * Passes a combination holding any value that no given cell has as a candidate, via matchesSet,
 * hasValueNoCellHolds and SizeFilterPredicate. With cells holding {1,2} and {2,3}, [3,4] passes
 * and [1,3] does not.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.SortedIntList;

import java.util.Set;
import java.util.function.Predicate;

// Prüft, ob eine Kombination einen Wert enthält, den keine der Zellen als Kandidat hat.
public final class SubsetCandidatePredicate implements Predicate<SortedIntList> {
    public final UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsFinder finder;
    public final Set<Position> cells;

    public SubsetCandidatePredicate(UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsFinder finder, Set<Position> cells) {
        this.finder = finder;
        this.cells = cells;
    }

    @Override
    public boolean test(SortedIntList cands) {
        return UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsFinder.matchesSet(finder, cells, cands);
    }
}
