/*
 * Looks for spots whose markers in one direction and its opposite are the same type, a type listed
 * in restrictions. For each candidate of such a spot, both neighbours on that line are asked which
 * of their values the candidate allows across the marker. If both give the same single value, the
 * candidate would force the two neighbours to be equal, so it is removed. The removed values
 * become one PairwiseMove per spot and direction. isApplicable asks
 * MoveHelpers.hasRestrictionConflict and does not run this search.
 */
package sudoku.strategy;

import app.graphics.Direction;
import app.graphics.Position;
import app.spot.Board;
import app.spot.Board.Spot;
import app.spot.KropkiType;
import values.ValueSet;
import values.ValueSetBuilder;

import java.util.Set;

/**
 * Removes candidates from a cell that has the same restriction towards both neighbours on one
 * line: a value that leaves each neighbour only the same single candidate would make the two
 * neighbours, which share the line, equal.
 */
public class PairwiseStrategy implements MoveStrategy {
    /**
     * Because the set is not copied, later changes to the caller's set change which marker types
     * this strategy acts on.
     */
    private final Set<KropkiType> restrictions;

    /**
     * restrictions must be non-empty and is held without copying.
     */
    public PairwiseStrategy(Set<KropkiType> restrictions) {
        if (restrictions.isEmpty()) {
            throw new IllegalArgumentException();
        }
        this.restrictions = restrictions;
    }

    @Override
    public void search(Board puzzle, MoveSink sink) {
        new PairwiseFinder(puzzle, sink).run();
    }

    @Override
    public Set<PairwiseMove> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(Board puzzle) {
        return MoveHelpers.hasRestrictionConflict(puzzle, restrictions);
    }

    private final class PairwiseFinder extends StrategySearch {
        PairwiseFinder(Board puzzle, MoveSink sink) {
            super(puzzle, sink);
        }

        private void checkPair(Spot spot, Direction direction) {
            Direction opposite = direction.opposite();
            KropkiType kropki = spot.kropkiIn(direction);
            // Both sides must carry the same marker type, and that type must be one of
            // restrictions; otherwise the spot is not checked in this direction.
            if (!restrictions.contains(kropki) || spot.kropkiIn(opposite) != kropki) {
                return;
            }
            Spot first = spot.neighbor(direction);
            Spot second = spot.neighbor(opposite);
            ValueSetBuilder removed = new ValueSetBuilder();
            for (int value : spot.getCandidatesCopy()) {
                // Each neighbour is asked facing back towards this spot, for its candidates that
                // the value allows.
                ValueSet firstValues = first.getLinkedValues(opposite, value);
                // Example with consecutive markers on both sides: candidate 1 lets each neighbour
                // hold only 2, so 1 is removed. Candidate 5 lets each hold {4,6}, which is two
                // values, so 5 stays.
                if (firstValues.size() == 1 && firstValues.equals(second.getLinkedValues(direction, value))) {
                    removed.add(value);
                }
            }
            if (!removed.isEmpty()) {
                // The move records the spot's own position and the direction that was checked. Its
                // candidates are the values to remove.
                emit(new PairwiseMove(spot.getPosition(), direction, removed));
            }
        }

        @Override
        public void search() {
            for (Spot spot : puzzle.getSpots()) {
                // Spots without candidates have nothing to remove.
                if (!spot.hasCandidates()) {
                    continue;
                }
                // Every direction is tried, so a spot can yield a separate move for each line that
                // qualifies.
                for (Direction direction : Direction.all()) {
                    checkPair(spot, direction);
                }
            }
        }
    }

    /**
     * A removal of candidates from one cell, tagged with the direction of the line whose two
     * neighbours led to it.
     */
    public static final class PairwiseMove extends CandidatesMove {
        private final Direction direction;

        public PairwiseMove(Position position, Direction direction, ValueSet candidates) {
            super(position, candidates);
            this.direction = direction;
        }

        public Direction getDirection() {
            return direction;
        }

        /**
         * The move holds exactly one position, the spot's, so the first element is that cell.
         */
        public Position getCell() {
            return positions.first();
        }

        @Override
        public String toString() {
            return "PairwiseMove{" +
                    "position=" + positions.first() +
                    ", direction=" + direction +
                    ", candidates=" + candidates +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PairwiseStrategy{" +
                "restrictions=" + restrictions +
                '}';
    }
}
