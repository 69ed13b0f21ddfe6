/*
 * Tests one value of a combination against a fixed set of cells through
 * UnsatisfiedCombinationsFinder.matchesValue. hasValueNoCellHolds uses it with anyMatch, so a
 * combination fits once any one of its values passes.
 */
package sudoku.strategy;

import app.graphics.Position;

import java.util.Set;
import java.util.function.Predicate;

// Prüft, ob keine der Zellen den Wert als Kandidat hat.
public final class SizeFilterPredicate implements Predicate<Integer> {
    public final UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsFinder finder;
    public final Set<Position> set;

    public SizeFilterPredicate(UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsFinder finder, Set<Position> set) {
        this.finder = finder;
        this.set = set;
    }

    @Override
    public boolean test(Integer cs) {
        return UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsFinder.matchesValue(finder, set, cs);
    }
}
