package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;

import java.util.HashSet;
import java.util.Set;

/**
 * MoveStrategy that, for each candidate value of a unit, intersects the candidate sets
 * of all cells in the unit that hold this candidate.
 */
public class CommonVictimsStrategy implements sudoku.strategy.MoveStrategy {

    @Override
    public boolean isApplicable(Board puzzle) {
        return StrategyHelpers.isApplicable(this, puzzle);
    }

    @Override
    public Set findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public void search(Board puzzle, MoveSink sink) {
        new CommonVictimsFinder(puzzle, sink).run();
    }

    @Override
    public String toString() {
        return "CommonVictimsStrategy{}";
    }

    /**
     * Move representing common victims elimination.
     */
    public static final class CommonVictimsMove extends CandidateEliminationMove {
        private final CellConstraint unit;

        CommonVictimsMove(CellConstraint unit, Set<Position> positions, int value) {
            super(positions, value);
            this.unit = unit;
        }

        public CellConstraint getUnit() {
            return unit;
        }

        public int getIndex() {
            return value;
        }

        @Override
        public String toString() {
            return "CommonVictimsMove{" +
                "unit=" + unit +
                ", positions=" + positions +
                ", candidate=" + value +
                '}';
        }
    }

    /**
     * Finder that searches units for positions common to all candidate sets of a value.
     */
    static final class CommonVictimsFinder extends StrategySearch {
        CommonVictimsFinder(Board puzzle, MoveSink sink) {
            super(puzzle, sink);
        }

        /**
         * Static bridge so VictimPositionFilter can reach the private isVictim check.
         */
        public static boolean matches(CommonVictimsFinder finder, Position p) {
            return finder.isVictim(p);
        }

        /**
         * Emits a move if at least two cells of the unit hold the value and their
         * candidate sets for it share positions.
         */
        private void collectVictims(CellConstraint unit, int value) {
            // Collect victims: positions common to the candidate sets of all cells with this candidate
            Set<Position> victims = null;
            // Counts the unit cells that hold the value. The first one seeds victims and each
            // later one narrows it.
            int victimCount = 0;

            for (Position p : (Iterable<Position>) unit) {
                Board.Spot spot = puzzle.spotAt(p);
                if (!spot.hasCandidate(value)) continue;

                Set<Position> cands = spot.getCandidateSet(value);
                victimCount++;

                // Track common candidate set
                if (victimCount == 1) {
                    // Copies the set so that the retainAll calls below leave the spot's own
                    // candidate set unchanged.
                    victims = new HashSet<>(cands);
                } else {
                    victims.retainAll(cands);
                }

                // Dead end: no common victims
                if (victims.isEmpty()) {
                    // Once the intersection is empty, later cells cannot refill it, so no move is
                    // possible for this value.
                    return;
                }
            }

            // Need at least 2 cells holding the candidate
            if (victimCount < 2) return;

            // This is reached only with two or more holding cells and a non-empty intersection.
            // When no cell holds the value, victims stays null, but the count check returns first.
            CommonVictimsMove move = new CommonVictimsMove(unit, victims, value);
            emit(move);
        }

        /**
         * Checks whether the spot at a position has the valueAndCandidates flag.
         */
        private boolean isVictim(Position p) {
            return puzzle.spotAt(p).isFlagged(Board.SpotFlags.valueAndCandidates);
        }

        @Override
        public void search() {
            // Check each positive unit
            for (CellConstraint unit : (Set<CellConstraint>) puzzle.getAllUnits()) {
                // Only positive units are searched. Any unit containing a
                // valueAndCandidates-flagged position is skipped as a whole.
                if (!unit.positive) continue;

                // Skip units with a flagged position
                if (unit.stream().anyMatch(new VictimPositionFilter(this))) continue;

                // For each candidate value in the unit
                for (Integer value : (Iterable<Integer>) puzzle.getUnitValues(unit)) {
                    // Each value of the unit is tried on its own and may emit one move.
                    collectVictims(unit, value);
                }
            }
        }
    }
}
