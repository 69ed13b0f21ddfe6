/*
 * Each search call creates a new finder, which checks every unit of the board in turn. A unit
 * qualifies only when the unit size minus its value count is exactly two. Among its unset cells
 * there must also be at most one without candidates and at most one with candidates. The finder
 * takes the candidates of the cell that has them and matches each one against value pairs from
 * MoveHelpers.collectPeers. For each match it collects the pair's other value and emits those
 * values as a candidate set for the cell without candidates. findCandidates gathers everything
 * search emits through StrategyHelpers.findAll.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.Board.Spot;
import app.spot.CellConstraint;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;
import values.ValueSet;
import values.ValueSetBuilder;

import java.util.Set;

/**
 * Finds units with exactly two unset cells, one of them without candidates,
 * and derives candidates for that cell from the value pairs
 * that match the candidates of the other cell.
 */
public class CorrespondingCandidatesStrategy implements MoveStrategy {

    /**
     * Upper bound on the size of the derived candidate set; a larger result emits nothing.
     */
    private final int maxEliminations;

    public CorrespondingCandidatesStrategy(int maxEliminations) {
        this.maxEliminations = maxEliminations;
    }

    @Override
    public void search(Board puzzle, MoveSink sink) {
        new CorrespondingCandidatesFinder(puzzle, sink).run();
    }

    @Override
    public Set<CorrespondingCandidatesMove> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(Board puzzle) {
        return puzzle.anyCellIn(Board.SpotFlags.valueAndCandidates);
    }

    @Override
    public String toString() {
        return "CorrespondingCandidatesStrategy{}";
    }

    private final class CorrespondingCandidatesFinder extends StrategySearch {
        CorrespondingCandidatesFinder(Board puzzle, MoveSink sink) {
            super(puzzle, sink);
        }

        private void checkUnit(CellConstraint unit) {
            SortedIntList2 unitValues = puzzle.valuesIn(unit);
            // Example: a 9-cell unit whose value list has 7 entries gives 9 - 7 = 2 and goes on,
            // while 6 entries give 3 and the unit is skipped.
            if (unit.size() - unitValues.size() != 2) {
                return;
            }

            Position emptyCell = null;
            Position emptyCellWithCandidates = null;
            // Set cells are skipped; a second cell landing in either slot drops the whole unit, so
            // two open cells pass only as one of each kind.
            for (Position pos : unit) {
                Spot spot = puzzle.spotAt(pos);

                if (spot.isSet()) {
                    continue;
                }

                if (!spot.hasCandidates()) {
                    if (emptyCell != null) {
                        return; // too many empty cells
                    }
                    emptyCell = pos;
                    continue;
                }

                if (emptyCellWithCandidates != null) {
                    return;
                }
                emptyCellWithCandidates = pos;
            }
            addMoves(unit, emptyCell, emptyCellWithCandidates);
        }

        private void addMoves(CellConstraint unit, Position emptyCell, Position emptyCellWithCandidates) {
            Set<SortedIntList> peerCandidatePairs = MoveHelpers.collectPeers(puzzle, unit);

            ValueSetBuilder eliminated = new ValueSetBuilder();
            // Example: candidates {3,5} and pairs {3,7} and {1,5}; 3 adds 7 and 5 adds 1, giving
            // {1,7}.
            for (int candidate : puzzle.spotAt(emptyCellWithCandidates).getCandidatesCopy()) {
                for (SortedIntList cells : peerCandidatePairs) {
                    if (cells.contains(candidate)) {
                        eliminated.add(otherCell(cells, candidate));
                    }
                }
            }

            // An empty result gives no move; a move needs at least one value.
            if (!eliminated.isEmpty() && eliminated.size() <= maxEliminations) {
                // The collected values become the move's candidate set for the cell that had none.
                emit(new CorrespondingCandidatesMove(unit, emptyCell, eliminated));
            }
        }

        /**
         * Reads only indexes 0 and 1. It returns index 1 when index 0 equals elem and index 0
         * otherwise, without checking that index 1 equals elem.
         */
        private int otherCell(SortedIntList cells, int elem) {
            int c0 = cells.get(0);
            if (c0 == elem) {
                return cells.get(1);
            } else {
                return c0;
            }
        }

        @Override
        public void search() {
            // Units are checked independently, so a cell that belongs to several qualifying units
            // can receive a move from each.
            for (CellConstraint unit : puzzle.getAllUnits()) {
                checkUnit(unit);
            }
        }
    }

    public static final class CorrespondingCandidatesMove extends AbstractCandidateMove {
        private final CellConstraint unit;

        CorrespondingCandidatesMove(CellConstraint unit, Position position, ValueSet candidates) {
            super(position, candidates);
            this.unit = unit;
        }

        public Position getPosition() {
            return positions.first();
        }

        public CellConstraint getUnit() {
            return unit;
        }

        @Override
        public String toString() {
            return "CorrespondingCandidatesMove{" +
                    "unit=" + unit +
                    ", position=" + positions.first() +
                    ", candidates=" + values +
                    '}';
        }
    }
}
