/*
 * Gives candidates to open spots that have none. Every direction whose marker is in the configured
 * set derives a value set from the neighbour: values compatible with its value, the union of
 * values compatible with each of its candidates, or the board's full value set. A move is emitted
 * for each direction whose set has no more than maxCandidates values, so one spot can receive
 * several moves. The constructor refuses an empty restriction set, and isApplicable asks
 * MoveHelpers about conflicts with that set.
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
 * Fills empty spots which are next to cells having restrictions.
 */
public class RestrictionFillEmptyStrategy implements MoveStrategy {
    /**
     * Largest candidate set still emitted; with 2, a derived {4,6} emits and {3,4,6} does not.
     */
    private final int maxCandidates;
    private final Set<KropkiType> restrictions;

    public RestrictionFillEmptyStrategy(int maxCandidates, Set<KropkiType> restrictions) {
        // An empty restriction set is refused at construction with IllegalArgumentException.
        if (restrictions.isEmpty()) {
            throw new IllegalArgumentException();
        }
        this.maxCandidates = maxCandidates;
        this.restrictions = restrictions;
    }

    @Override
    public void search(Board puzzle, MoveSink sink) {
        new RestrictionFillEmptyFinder(puzzle, sink).run();
    }

    @Override
    public Set<RestrictionFillEmptyMove> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(Board puzzle) {
        return MoveHelpers.hasRestrictionConflict(puzzle, restrictions);
    }

    private final class RestrictionFillEmptyFinder extends StrategySearch {
        RestrictionFillEmptyFinder(Board puzzle, MoveSink sink) {
            super(puzzle, sink);
        }

        private void fillDirection(Spot from, Direction direction) {
            ValueSet vs = candidatesFor(from, direction);
            // A size-0 set passes whenever maxCandidates is zero or more, so a move can carry no
            // values.
            if (vs.size() <= maxCandidates) {
                emit(new RestrictionFillEmptyMove(restrictions, from.getPosition(), direction, vs));
            }
        }

        private ValueSet candidatesFor(Spot spot, Direction direction) {
            Spot other = spot.neighbor(direction);
            if (other.isSet()) {
                // Example: a neighbour set to 4 yields exactly what spot.compatibleValues returns
                // for this direction and 4.
                return spot.compatibleValues(direction, other.getValue());
            } else if (other.hasCandidates()) {
                ValueSetBuilder builder = new ValueSetBuilder();
                // Union over every neighbour candidate: each one adds the values this spot may
                // hold next to it.
                for (int value : other.getCandidatesCopy()) {
                    builder.addAll(spot.compatibleValues(direction, value));
                }
                return builder;
            } else {
                // A neighbour with neither a value nor candidates gives no restriction, so the
                // board's full value set is returned.
                return puzzle.getFullValueSet();
            }
        }

        @Override
        public void search() {
            for (Spot spot : puzzle.getUnsolvedSpots()) {
                // Only open spots without candidates are filled.
                if (spot.hasCandidates()) {
                    continue;
                }

                for (Direction direction : Direction.all()) {
                    // The marker is read from this spot's side; directions without a configured
                    // marker are skipped.
                    if (restrictions.contains(spot.kropkiIn(direction))) {
                        fillDirection(spot, direction);
                    }
                }
            }
        }
    }

    public static final class RestrictionFillEmptyMove extends AbstractCandidateMove {
        /**
         * Used here only in toString.
         */
        private final Set<KropkiType> restrictions;
        private final Direction direction;

        public RestrictionFillEmptyMove(Set<KropkiType> restrictions, Position position, Direction direction, ValueSet candidates) {
            super(position, candidates);
            this.restrictions = restrictions;
            this.direction = direction;
        }

        public Direction getDirection() {
            return direction;
        }

        public Position getPosition() {
            return positions.first();
        }


        @Override
        public String toString() {
            return "RestrictionFillEmptyMove{" +
                    "position=" + positions.first() +
                    ", candidates=" + values +
                    ", restrictions=" + restrictions +
                    ", direction=" + direction +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "RestrictionFillEmptyStrategy{" +
                "restrictions=" + restrictions +
                '}';
    }
}
