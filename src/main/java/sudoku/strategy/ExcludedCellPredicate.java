/*
 * Adapts FillCombinationsStrategy.FillCellFinder.testUnsolvedCell to a Predicate over positions.
 * It passes the stored finder along with each tested position, so the static check can read that
 * finder's state.
 */
package sudoku.strategy;

import app.graphics.Position;

import java.util.function.Predicate;

// Delegiert an FillCombinationsStrategy.FillCellFinder#testUnsolvedCell.
public final class ExcludedCellPredicate implements Predicate<Position> {
    public final FillCombinationsStrategy.FillCellFinder source;

    public ExcludedCellPredicate(FillCombinationsStrategy.FillCellFinder source) {
        this.source = source;
    }

    @Override
    public boolean test(Position pos) {
        return FillCombinationsStrategy.FillCellFinder.testUnsolvedCell(source, pos);
    }
}
