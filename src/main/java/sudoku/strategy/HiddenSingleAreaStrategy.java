/*
 * Finds values that are a candidate in exactly one cell of a positive area unit and emits a
 * HiddenSingleAreaMove for each. The search builds a second Board from the puzzle, fills in empty
 * candidates and applies SingleCandidateFunction to it. It then scans each positive area unit of
 * that board for every value of the full value set. A value that fits one cell in both a row and a
 * box yields one move per unit.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import values.ValueSet;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds <b>hidden singles</b>: a value that is a candidate in exactly one cell of a positive unit.
 */
public class HiddenSingleAreaStrategy implements MoveStrategy {
    @Override
    public void search(final Board puzzle, final MoveSink dest) {
        new HiddenSingleFinder(puzzle, dest).run();
    }

    @Override
    public Set<? extends Move> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(final Board puzzle) {
        // Only boards with at least one area unit can give a hidden single here.
        return !puzzle.getAreaUnits().isEmpty();
    }

    @Override
    public String toString() {
        return "HiddenSingleAreaStrategy{}";
    }

    private static final class HiddenSingleFinder extends StrategySearch {
        HiddenSingleFinder(Board puzzle, MoveSink dest) {
            super(puzzle, dest);
        }

        @Override
        public void search() {
            // Candidate filling and SingleCandidateFunction run on tempPuzzle, and all later
            // lookups read tempPuzzle rather than puzzle.
            final Board tempPuzzle = new Board(puzzle);
            tempPuzzle.fillEmptyCandidates();
            tempPuzzle.applyFunction(new SingleCandidateFunction());
            for (final int val : tempPuzzle.getFullValueSet()) {
                findSingles(tempPuzzle, val);
            }
        }

        private void findSingles(Board tempPuzzle, int val) {
            for (final CellConstraint area : tempPuzzle.getAreaUnits()) {
                if (!area.positive)
                    continue;
                final Set<Position> cells = findPossible(val, area, tempPuzzle);
                // Zero matching cells means the value has no place in the unit, and two or more
                // leave it open; neither case emits a move.
                if (cells.size() == 1) {
                    final Position position = cells.iterator().next();
                    emit(new HiddenSingleAreaMove(area, position, val));
                }
            }
        }

        private Set<Position> findPossible(int val, CellConstraint area, Board tempPuzzle) {
            final Set<Position> cells = new HashSet<>();
            for (final Position pos : area) {
                final ValueSet candidates = tempPuzzle.spotAt(pos).getCandidatesCopy();
                if (candidates.containsValue(val)) {
                    cells.add(pos);
                }
            }
            return cells;
        }
    }

    /**
     * Carries the unit in which the value was the only option, besides the position and value held
     * by ValueMoveBase.
     */
    public static final class HiddenSingleAreaMove extends ValueMoveBase {
        private final CellConstraint unit;
        HiddenSingleAreaMove(final CellConstraint unit, final Position position, final int value) {
            super(position, value);
            this.unit = unit;
        }

        public CellConstraint getUnit() {
            return unit;
        }

        @Override
        public String toString() {
            return "HiddenSingleAreaMove{" +
                    "unit=" + unit +
                    ", position=" + position +
                    ", value=" + value +
                    '}';
        }

    }
}
