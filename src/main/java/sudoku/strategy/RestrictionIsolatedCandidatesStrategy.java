/*
 * For each spot with candidates, every direction whose marker is in the configured set is compared
 * with the neighbour on that side. A candidate is isolated when none of the values the neighbour
 * would accept next to it appears among the neighbour's value or candidates. Isolated values form
 * a CandidatesMove, and its apply removes them from the spot. The constructor refuses an empty
 * restriction set.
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
 * Detects restriction candidates in isolated positions and removes them.
 */
public class RestrictionIsolatedCandidatesStrategy implements MoveStrategy {
    /**
     * Markers that trigger the check; the constructor guarantees at least one.
     */
    private final Set<KropkiType> restrictions;

    public RestrictionIsolatedCandidatesStrategy(Set<KropkiType> restrictions) {
        if (restrictions.isEmpty()) {
            throw new IllegalArgumentException();
        }
        this.restrictions = restrictions;
    }

    @Override
    public void search(Board puzzle, MoveSink sink) {
        new RestrictionIsolatedCandidatesFinder(puzzle, sink).run();
    }

    @Override
    public Set<RestrictionIsolatedCandidatesMove> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(Board puzzle) {
        return MoveHelpers.hasRestrictionConflict(puzzle, restrictions);
    }

    private final class RestrictionIsolatedCandidatesFinder extends StrategySearch {
        RestrictionIsolatedCandidatesFinder(Board puzzle, MoveSink sink) {
            super(puzzle, sink);
        }

        private void checkRestriction(Spot spot, Direction direction) {
            KropkiType kropki = spot.kropkiIn(direction);
            if (!restrictions.contains(kropki)) {
                return;
            }

            // One move per restricted direction. A spot with two restricted sides can get two
            // moves, which compare equal when their values match, because equals ignores
            // direction.
            ValueSet isolated = findIsolatedCandidates(spot, direction);
            if (!isolated.isEmpty()) {
                Position position = spot.getPosition();
                emit(new RestrictionIsolatedCandidatesMove(position, direction, isolated));
            }
        }

        /**
         * Marks a spot candidate when no value compatible with it, seen from the neighbor back
         * through the opposite direction, is among the neighbor's values.
         */
        private ValueSet findIsolatedCandidates(Spot spot, Direction direction) {
            Spot other = spot.neighbor(direction);
            ValueSet otherCandidates;
            if (other.isSet()) {
                // A set neighbour counts as holding only its value, so isolation is measured
                // against that single value.
                otherCandidates = ValueSetBuilder.singletonOf(other.getValue());
            } else {
                otherCandidates = other.getCandidatesCopy();
            }
            // A neighbour with neither value nor candidates rules nothing out, so nothing is
            // emitted.
            if (otherCandidates.isEmpty()) {
                return ValueSet.EMPTY;
            }
            ValueSetBuilder isolatedCandidates = new ValueSetBuilder();
            // Compatibility is asked from the neighbour's side, so the direction is reversed to
            // face back toward this spot.
            Direction reverse = direction.opposite();
            for (int value : spot.getCandidatesCopy()) {
                ValueSet otherValues = other.compatibleValues(reverse, value);
                // Example: neighbour candidates {2,8}. If the neighbour accepts {4,6} next to
                // value 3, the sets share nothing and 3 is isolated.
                if (!otherCandidates.intersects(otherValues)) {
                    isolatedCandidates.add(value);
                }
            }
            return isolatedCandidates;
        }

        @Override
        public void search() {
            for (Spot spot : puzzle.getSpots()) {
                // Spots without candidates never produce a move, since there is nothing to remove.
                if (!spot.hasCandidates()) {
                    continue;
                }
                for (Direction direction : Direction.all()) {
                    checkRestriction(spot, direction);
                }
            }
        }
    }

    public static final class RestrictionIsolatedCandidatesMove extends CandidatesMove {
        /**
         * Exposed through getDirection and toString; the inherited equals and hashCode ignore it.
         */
        private final Direction direction;

        public RestrictionIsolatedCandidatesMove(Position position, Direction direction, ValueSet candidates) {
            super(position, candidates);
            this.direction = direction;
        }

        public Direction getDirection() {
            return direction;
        }

        /**
         * getPosition and getCell both return the single cell passed to the constructor.
         */
        public Position getPosition() {
            return positions.first();
        }

        public Position getCell() {
            return positions.first();
        }

        public ValueSet getValues() {
            return candidates;
        }

        @Override
        public String toString() {
            return "RestrictionIsolatedCandidatesMove{" +
                    "position=" + positions.first() +
                    ", direction=" + direction +
                    ", candidates=" + candidates +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "RestrictionIsolatedCandidatesStrategy{" +
                "restrictions=" + restrictions +
                '}';
    }
}
