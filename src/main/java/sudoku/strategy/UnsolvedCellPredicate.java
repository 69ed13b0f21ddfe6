/*
 * Adapts SubsetFinder.isUnsolved to a Predicate over positions, so collectUnsolved keeps the
 * unit's cells that have no value set on the finder's board.
 */
package sudoku.strategy;

import app.graphics.Position;

import java.util.function.Predicate;

// Prüft, ob die Zelle noch keinen Wert hat.
public final class UnsolvedCellPredicate implements Predicate<Position> {
    public final SubsetStrategy.SubsetFinder finder;

    public UnsolvedCellPredicate(SubsetStrategy.SubsetFinder finder) {
        this.finder = finder;
    }

    @Override
    public boolean test(Position pos) {
        return SubsetStrategy.SubsetFinder.testUnsolved(finder, pos);
    }
}
