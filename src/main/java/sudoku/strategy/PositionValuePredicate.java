/*
 * Adapts UnsatisfiedCombinationsFinder.canHold to a Predicate over positions: true when the cell
 * at pos has value as a candidate on the finder's board. noCellHolds uses it with noneMatch, so
 * there a value passes only when no cell holds it.
 */
package sudoku.strategy;

import app.graphics.Position;

import java.util.function.Predicate;

// Prüft, ob die Zelle den Wert als Kandidat hat.
// Verwendet in UnsatisfiedCombinationsFinder#noCombinationHas
public final class PositionValuePredicate implements Predicate<Position> {
    public final UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsFinder finder;
    public final int value;

    public PositionValuePredicate(UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsFinder finder, int value) {
        this.finder = finder;
        this.value = value;
    }

    @Override
    public boolean test(Position pos) {
        return UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsFinder.canHold(finder, value, pos);
    }
}
