package sudoku.strategy;

import app.graphics.Direction;
import app.graphics.Position;
import app.spot.Board;
import app.spot.Board.Spot;
import app.spot.KropkiType;
import values.ValueSet;

import java.util.Set;

/**
 * Checks cells with restrictions.
 * If a cell has a restriction that points to a cell with a certain value,
 * then it detects those candidates which satisfy the restriction.
 * If there is only one candidate for a restriction, then a value can be set.
 */
public class RestrictionSingleStrategy implements MoveStrategy {

    private final Set<KropkiType> restrictions;

    /**
     * restrictions must be non-empty and is held without copying.
     */
    public RestrictionSingleStrategy(Set<KropkiType> restrictions) {
        if (restrictions.isEmpty()) {
            throw new IllegalArgumentException();
        }
        this.restrictions = restrictions;
    }

    @Override
    public void search(Board puzzle, MoveSink sink) {
        new RestrictionSingleFinder(puzzle, sink).run();
    }

    @Override
    public Set<RestrictionSingleMove> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(Board puzzle) {
        return MoveHelpers.hasRestrictionConflict(puzzle, restrictions);
    }

    private final class RestrictionSingleFinder extends StrategySearch {
        RestrictionSingleFinder(Board puzzle, MoveSink sink) {
            super(puzzle, sink);
        }

        @Override
        public void search() {
            for (Spot spot : puzzle.getUnsolvedSpots()) {
                // Each restricted direction of an open spot is checked on its own, so one spot can
                // receive a move per set neighbor.
                for (Direction direction : Direction.all()) {
                    KropkiType kropki = spot.kropkiIn(direction);
                    if (!restrictions.contains(kropki)) {
                        continue;
                    }
                    // Only a set neighbor fixes the values allowed here; unset neighbors are
                    // skipped.
                    Spot other = spot.neighbor(direction);
                    if (!other.isSet()) {
                        continue;
                    }
                    ValueSet compatibleValues = spot.compatibleValues(direction, other.getValue());

                    // Exactly one compatible value, e.g. {6}, determines the spot; none or several
                    // give no move.
                    if (compatibleValues.size() == 1) {
                        int value = compatibleValues.onlyValue();
                        emit(new RestrictionSingleMove(spot.getPosition(), direction, value));
                    }
                }
            }
        }
    }

    public static class RestrictionSingleMove extends ValueMoveBase {
        private final Direction direction;

        RestrictionSingleMove(Position position, Direction direction, int value) {
            super(position, value);
            this.direction = direction;
        }

        public Direction getDirection() {
            return direction;
        }

        @Override
        public String toString() {
            return "RestrictionSingleMove{" +
                    "position=" + position +
                    ", direction=" + direction +
                    ", value=" + value +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "RestrictionSingleStrategy{" +
                "restrictions=" + restrictions +
                '}';
    }
}
