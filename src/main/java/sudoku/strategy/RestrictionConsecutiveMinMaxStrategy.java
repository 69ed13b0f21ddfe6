package sudoku.strategy;

import app.graphics.Direction;
import app.graphics.Position;
import app.spot.Board;
import app.spot.Board.Spot;
import app.spot.KropkiType;
import values.ValueSet;
import values.ValueSetBuilder;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds cells that have consecutive restrictions on two opposite sides
 * and whose candidates contain the whole range; removes all other candidates.
 */
public class RestrictionConsecutiveMinMaxStrategy implements MoveStrategy {

    @Override
    public void search(Board puzzle, MoveSink sink) {
        new RestrictionConsecutiveMinMaxFinder(puzzle, sink).run();
    }

    @Override
    public Set<RestrictionConsecutiveMinMaxMove> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(Board puzzle) {
        // Needs both a variant that allows kropki markers and a consecutive-marker conflict on the
        // board.
        return puzzle.getVariant().allowsKropki() && MoveHelpers.hasConflictWith(puzzle, KropkiType.KROPKI_CONSECUTIVE);
    }

    private static final class RestrictionConsecutiveMinMaxFinder extends StrategySearch {

        /**
         * Built once per finder from the board's minimum and maximum value.
         */
        private final ValueSet fullRange;

        RestrictionConsecutiveMinMaxFinder(Board puzzle, MoveSink sink) {
            super(puzzle, sink);
            fullRange = ValueSetBuilder.range(puzzle.getMinValue(), puzzle.getMaxValue());

        }

        /**
         * && binds tighter than ||: both horizontal sides or both vertical sides must carry a
         * consecutive marker; one side of each does not count.
         */
        private boolean hasConsecutivePair(Spot spot) {
            return isConsecutive(spot, Direction.LEFT) && isConsecutive(spot, Direction.RIGHT)
                    || isConsecutive(spot, Direction.UP) && isConsecutive(spot, Direction.DOWN);
        }

        private boolean isConsecutive(Spot spot, Direction direction) {
            return spot.kropkiIn(direction) == KropkiType.KROPKI_CONSECUTIVE;
        }

        @Override
        public void search() {
            for (Spot spot : puzzle.getSpots()) {
                // Only spots whose candidates include every value in fullRange are checked; the
                // marker test comes second.
                if (spot.getCandidatesCopy().containsAll(fullRange)) {
                    if (!hasConsecutivePair(spot)) {
                        continue;
                    }

                    // The move holds the spot's candidates outside fullRange; applying it removes
                    // exactly those values.
                    ValueSetBuilder candidates = spot.getFilledCandidates();
                    candidates.removeAll(fullRange);
                    Position position = spot.getPosition();
                    emit(new RestrictionConsecutiveMinMaxMove(position, candidates));
                }
            }
        }
    }

    public static final class RestrictionConsecutiveMinMaxMove extends CandidatesMove {
        public RestrictionConsecutiveMinMaxMove(Position position, ValueSetBuilder candidates) {
            super(position, candidates);
        }

        private RestrictionConsecutiveMinMaxMove(Set<Position> positions, ValueSet candidates) {
            super(positions, candidates);
        }

        /**
         * Merges only with another move of this type removing the same values; the result covers
         * both position sets. Returns null otherwise.
         */
        @Override
        public Move combineWith(Move move) {
            if (!(move instanceof RestrictionConsecutiveMinMaxMove)) {
                return null;
            }
            CandidatesMove concreteMove = (CandidatesMove) move;
            if (!candidates.equals(concreteMove.candidates)) {
                return null;
            }
            Set<Position> union = new HashSet<>(positions);
            union.addAll(concreteMove.positions);
            return new RestrictionConsecutiveMinMaxMove(union, candidates);
        }

        @Override
        public String toString() {
            return "RestrictionConsecutiveMinMaxMove{" +
                    "positions=" + positions +
                    ", candidates=" + candidates +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "RestrictionConsecutiveMinMaxStrategy{}";
    }
}
