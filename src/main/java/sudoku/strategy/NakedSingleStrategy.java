/*
 * Emits a value move for each open spot whose recomputed candidate set holds exactly one value.
 * The finder only reads the board and hands its moves to the sink. findCandidates and isApplicable
 * both defer to StrategyHelpers, passing this strategy.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.Board.Spot;
import app.spot.CellConstraint;
import values.ValueSet;
import values.ValueSetBuilder;

import java.util.Set;

/**
 * Sets a value to a cell if the cell has only one remaining candidate.
 */
public class NakedSingleStrategy implements MoveStrategy {

    @Override
    public void search(Board puzzle, MoveSink sink) {
        new NakedSingleFinder(puzzle, sink).run();
    }

    @Override
    public Set<NakedSingleMove> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(Board puzzle) {
        return StrategyHelpers.isApplicable(this, puzzle);
    }

    private static final class NakedSingleFinder extends StrategySearch {
        NakedSingleFinder(Board puzzle, MoveSink sink) {
            super(puzzle, sink);
        }

        @Override
        public void search() {
            // Fetched once before the loop and used only for spots whose candidate builder starts
            // out empty.
            ValueSet allValues = puzzle.getFullValueSet();

            // Each open spot's candidates are rebuilt from scratch: the stored ones, or all values
            // when none are stored, minus every value placed in its units.
            for (Spot spot : puzzle.getUnsolvedSpots()) {
                ValueSetBuilder candidates = spot.getFilledCandidates();
                if (candidates.isEmpty()) {
                    candidates.addAll(allValues);
                }

                for (CellConstraint constraint : spot.getConstraints()) {
                    candidates.removeAll(puzzle.valueSetIn(constraint));
                }

                // Zero or several remaining values emit nothing. Example: stored {2,5,8} minus
                // unit values {2,8} leaves {5}, so the move sets 5.
                if (candidates.size() == 1) {
                    emit(new NakedSingleMove(spot.getPosition(), candidates.onlyValue()));
                }
            }
        }
    }

    public static final class NakedSingleMove extends ValueMoveBase {
        NakedSingleMove(Position position, int value) {
            super(position, value);
        }

        @Override
        public String toString() {
            return "NakedSingleMove{" +
                    "position=" + position +
                    ", value=" + value +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "NakedSingleStrategy{}";
    }
}
