package sudoku.strategy;

import app.graphics.Direction;
import app.graphics.Position;
import app.spot.Board;
import app.spot.Board.Spot;
import app.spot.KropkiType;
import app.spot.Variant;
import values.ValueSet;
import values.ValueSetBuilder;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

/**
 * Finds cells that have consecutive restrictions on two opposite sides
 * and removes the minimum and maximum value from their candidates.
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
        // Needs both the restrictions variant and a consecutive-marker conflict on the board.
        return puzzle.getRuleSetCopy().contains(Variant.RESTRICTIONS) && MoveHelpers.hasConflictWith(puzzle, KropkiType.KROPKI_CONSECUTIVE);
    }

    private static final class RestrictionConsecutiveMinMaxFinder extends StrategySearch {

        /**
         * Built once per finder: the values strictly between the board's minimum and maximum.
         */
        private final ValueSet fullRange;

        RestrictionConsecutiveMinMaxFinder(Board puzzle, MoveSink sink) {
            super(puzzle, sink);
            fullRange = ValueSetBuilder.range(puzzle.getMinValue() + 1, puzzle.getMaxValue() - 1);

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
                // Only spots with the minimum or maximum among their candidates are checked; the
                // marker test comes second.
                if (!fullRange.containsAll(spot.getCandidatesCopy())) {
                    if (!hasConsecutivePair(spot)) {
                        continue;
                    }

                    // Both neighbours differ by one and from each other, so the spot is neither the
                    // minimum nor the maximum: the move holds the spot's candidates outside
                    // fullRange, and applying it removes exactly those values.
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

        public SortedSet<Position> getUnit() {
            return positions;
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
