/*
 * Adapts FillCombinationsStrategy.FillCellFinder.testFixedCell to a Predicate over positions,
 * handing the stored finder and each position to that static check.
 */
package sudoku.strategy;

import app.graphics.Position;

import java.util.function.Predicate;

// Delegiert an FillCombinationsStrategy.FillCellFinder#testFixedCell.
public final class SolvedCellPredicate implements Predicate<Position> {
    public final FillCombinationsStrategy.FillCellFinder source;

    public SolvedCellPredicate(FillCombinationsStrategy.FillCellFinder source) {
        this.source = source;
    }

    @Override
    public boolean test(Position pos) {
        return FillCombinationsStrategy.FillCellFinder.testFixedCell(source, pos);
    }
}
