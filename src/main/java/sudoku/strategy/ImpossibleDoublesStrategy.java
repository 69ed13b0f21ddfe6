/*
 * For each cell and each direction marked KROPKI_DOUBLE, the finder subtracts doubleCandidates
 * from the cell's candidates. It emits the values left over, and CandidatesMove.apply removes them
 * from the cell. isApplicable only asks MoveHelpers whether the board has a conflict with that
 * marker type. Moves of this class that carry equal value sets merge into a single move over the
 * union of their positions.
 */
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
import java.util.SortedSet;

/**
 * Removes some candidates from restriction double cells.
 */
public class ImpossibleDoublesStrategy implements MoveStrategy {

    @Override
    public void search(Board puzzle, MoveSink sink) {
        new ImpossibleDoublesFinder(puzzle, sink).run();
    }

    @Override
    public Set<ImpossibleDoublesMove> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(Board puzzle) {
        return MoveHelpers.hasConflictWith(puzzle, KropkiType.KROPKI_DOUBLE);
    }

    private static final class ImpossibleDoublesFinder extends StrategySearch {

        /**
         * Built once per finder from the board's full value set by
         * KropkiType.KROPKI_DOUBLE.applyToSet, so every spot is tested against the same set.
         */
        private final ValueSet doubleCandidates;

        ImpossibleDoublesFinder(Board puzzle, MoveSink sink) {
            super(puzzle, sink);
            ValueSet allCandidates = puzzle.getFullValueSet();
            doubleCandidates = KropkiType.KROPKI_DOUBLE.applyToSet(allCandidates);
        }

        /**
         * Only the spot's own candidates are checked; the neighbor across the marker is not
         * consulted. Applying the move removes the values that have no double or half.
         */
        private void checkDoubleKropki(Spot spot, Direction direction) {
            KropkiType k = spot.kropkiIn(direction);
            if (k == KropkiType.KROPKI_DOUBLE) {
                // Example: candidates {3,4,6} with doubleCandidates {4,6} leave {3}, which becomes
                // the move's values.
                ValueSetBuilder impossible = ValueSetBuilder.difference(spot.getCandidatesCopy(), doubleCandidates);
                // An empty difference produces no move.
                if (!impossible.isEmpty()) {
                    Position position = spot.getPosition();
                    emit(new ImpossibleDoublesMove(position, impossible));
                }
            }
        }

        @Override
        public void search() {
            for (Spot spot : puzzle.getSpots()) {
                // A spot with double markers on several sides emits the same move once per side;
                // those moves are equal under CandidatesMove.equals.
                for (Direction direction : Direction.all()) {
                    checkDoubleKropki(spot, direction);
                }
            }
        }
    }

    public static final class ImpossibleDoublesMove extends CandidatesMove {
        /**
         * The builder is stored as the ValueSet held in candidates.
         */
        public ImpossibleDoublesMove(Position position, ValueSetBuilder candidates) {
            super(position, candidates);
        }

        private ImpossibleDoublesMove(Set<Position> positions, ValueSet candidates) {
            super(positions, candidates);
        }

        public SortedSet<Position> getUnit() {
            return positions;
        }

        @Override
        public Move combineWith(Move move) {
            // Any other move type, or a differing value set, returns null. Example: cell A with
            // {3} and cell B with {3} merge into {A,B} with {3}.
            if (!(move instanceof ImpossibleDoublesMove)) {
                return null;
            }
            CandidatesMove concreteMove = (CandidatesMove) move;
            if (!candidates.equals(concreteMove.candidates)) {
                return null;
            }
            Set<Position> union = new HashSet<>(positions);
            union.addAll(concreteMove.positions);
            return new ImpossibleDoublesMove(union, candidates);
        }

        @Override
        public String toString() {
            return "RestrictionImpossibleDoublesMove{" +
                    "positions=" + positions +
                    ", candidates=" + candidates +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "RestrictionImpossibleDoublesStrategy{}";
    }
}
