/*
 * For each unit, takes the value combinations from MoveHelpers.collectPeers and keeps those
 * holding at least one value that no unsolved cell of the unit has as a candidate. It emits the
 * kept combinations in one UnsatisfiedCombinationsMove. The finder's static bridges are called by
 * SubsetCandidatePredicate, SizeFilterPredicate, PositionValuePredicate and ReduceFunction, which
 * form the filter chain down to Spot.hasCandidate. With includeEmpty the search runs on the board
 * returned by MoveHelpers.copyGrid.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Sucht in jeder Einheit Kombinationen, die einen Wert enthalten, den keine ungelöste Zelle
 * der Einheit als Kandidat hat.
 */
public class UnsatisfiedCombinationsStrategy implements MoveStrategy {

    private final boolean includeEmpty;

    public UnsatisfiedCombinationsStrategy() {
        this(false);
    }

    /**
     * @param includeEmpty true: sucht auf {@link MoveHelpers#copyGrid(Board)} und ist nur anwendbar,
     *      wenn {@link Board#anyCellIn} für {@code valueAndCandidates} zutrifft.
     */
    public UnsatisfiedCombinationsStrategy(final boolean includeEmpty) {
        this.includeEmpty = includeEmpty;
    }

    @Override
    public void search(final Board originalBoard, final MoveSink dest) {
        // Without includeEmpty the finder works on the given board itself.
        final Board puzzle = includeEmpty ? MoveHelpers.copyGrid(originalBoard) : originalBoard;
        new UnsatisfiedCombinationsFinder(puzzle, dest).run();
    }

    @Override
    public Set<? extends Move> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(final Board puzzle) {
        // The cell check applies only when includeEmpty is set; otherwise hasImpossibleCombination
        // alone decides.
        return MoveHelpers.hasImpossibleCombination(puzzle) &&
                (!includeEmpty || puzzle.anyCellIn(Board.SpotFlags.valueAndCandidates));
    }

    @Override
    public String toString() {
        return "UnsatisfiedCombinationsStrategy{" +
                "includeEmpty=" + includeEmpty +
                '}';
    }

    static final class UnsatisfiedCombinationsFinder extends StrategySearch {
        UnsatisfiedCombinationsFinder(Board puzzle, MoveSink dest) {
            super(puzzle, dest);
        }
        @Override
        public void search() {
            for (final CellConstraint unit : puzzle.getAllUnits()) {
                checkUnit(unit);
            }
        }

        private void checkUnit(CellConstraint unit) {
            final Set<Position> unsolvedCells = collectUnsolvedCells(unit);
            if (unsolvedCells == null)
                return; // Es muss unsolved Zellen mit Kandidaten geben, sonst emit nicht
            final Set<SortedIntList> peers = MoveHelpers.collectPeers(puzzle, unit);
            // A unit with at most one peer combination is skipped, so empty and single-entry peer
            // sets emit nothing.
            if (peers.size() <= 1)
                return;
            // All fitting combinations of a unit go into a single move. E.g. unsolved candidates
            // {5,6} and {6,7} keep [6,8] and drop [5,7].
            final Set<SortedIntList> fitting = peers.stream()
                .filter(new SubsetCandidatePredicate(this, unsolvedCells))
                .collect(Collectors.toSet());
            if (!fitting.isEmpty()) {
                final Set<SortedIntList> reduced = reduceCandidates(unit, fitting);
                final UnsatisfiedCombinationsMove move = new UnsatisfiedCombinationsMove(unit, reduced);
                emit(move);
            }
        }

        private Set<SortedIntList> reduceCandidates(CellConstraint unit, Set<SortedIntList> fitting) {
            // Values already set in the unit; when there are none, fitting is returned as is and
            // no ReduceFunction runs.
            final SortedIntList2 excluded = puzzle.getValuesOf(unit);
            Set<SortedIntList> combinations = fitting;
            if (!excluded.isEmpty()) {
                combinations = fitting.stream()
                    .map(new ReduceFunction(excluded))
                    .collect(Collectors.toSet());
            }
            return combinations;
        }

        /**
         * Returns null both when the unit has no unsolved cell and when any unsolved cell lacks
         * candidates. In the second case the scan stops at that cell, so the whole unit is skipped
         * even if other cells have candidates.
         */
        private Set<Position> collectUnsolvedCells(CellConstraint unit) {
            Set<Position> set = null;
            for (final Position pos : unit) {
                final Board.Spot spot = puzzle.spotAt(pos);
                if (spot.isSet())
                    continue;
                if (!spot.hasCandidates())
                    return null;
                if (set == null)
                    set = new HashSet<>();
                set.add(pos);
            }
            return set;
        }
        /**
         * True when no cell in cells has value as a candidate; with an empty cells set noneMatch
         * gives true.
         */
        private boolean noCellHolds(int value, Set<Position> cells) {
            return cells.stream()
                    .noneMatch(new PositionValuePredicate(this, value));
        }

        public static boolean canHold(UnsatisfiedCombinationsFinder finder, int value, Position cs) {
            return finder.holdsValue(value, cs);
        }

        /**
         * True as soon as one value of the combination passes SizeFilterPredicate; an empty
         * combination gives false.
         */
        private boolean hasValueNoCellHolds(SortedIntList combination, Set<Position> cells) {
            return combination.stream()
                    .anyMatch(new SizeFilterPredicate(this, cells));
        }

        private boolean containsCombination(Set<Position> cells, SortedIntList candidates) {
            return hasValueNoCellHolds(candidates, cells);
        }

        public static boolean matchesSet(UnsatisfiedCombinationsFinder finder, Set<Position> set, SortedIntList combination) {
            return finder.containsCombination(set, combination);
        }

        /**
         * The result comes from the combination's own addValues, called with the unit's set
         * values.
         */
        private static SortedIntList excludeFrom(SortedIntList2 excluded, SortedIntList fitted) {
            return fitted.addValues(excluded);
        }

        public static SortedIntList removeExcludedCandidates(SortedIntList2 excluded, SortedIntList fitted) {
            return excludeFrom(excluded, fitted);
        }

        private boolean noneMatchValue(Set<Position> cells, Integer value) {
            return noCellHolds(value, cells);
        }

        public static boolean matchesValue(UnsatisfiedCombinationsFinder finder, Set<Position> set, Integer cs) {
            return finder.noneMatchValue(set, cs);
        }

        /**
         * Reads the candidate directly from puzzle, the board chosen in search.
         */
        private boolean holdsValue(int value, Position cs) {
            return puzzle.spotAt(cs).hasCandidate(value);
        }
    }


    /**
     * Holds the unit and its reduced combinations through AbstractUnitMove.
     */
    public static final class UnsatisfiedCombinationsMove extends AbstractUnitMove {
        UnsatisfiedCombinationsMove(CellConstraint unit, Set<SortedIntList> combinations) {
            super(unit, combinations);
        }

        @Override
        public String toString() {
            return "UnsatisfiedCombinationsMove{" +
                    "unit=" + getUnit() +
                    ", combinations=" + getCombinations() +
                    '}';
        }
    }

}
