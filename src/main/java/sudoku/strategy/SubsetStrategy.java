/*
 * Searches each positive unit of the board for candidate subsets and emits a SubsetMove per
 * subset, with the unsolved cells that pass the position and candidate filters. SubsetFinder
 * drives the search. The predicate classes call back into it through its static bridge methods, so
 * their filters read the finder's board. A hidden search is run as a naked one of the
 * complementary size. Each result is then reported as hidden or naked by how many values the cells
 * outside the subset keep.
 */
package sudoku.strategy;

import app.graphics.CellSets2;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import values.ValueSet;
import values.ValueSetBuilder;

import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

/**
 * Strategie für Naked/Hidden Subsets (Paare, Tripel, ...) innerhalb einer Einheit.
 */
public class SubsetStrategy implements MoveStrategy {
    private final int subsetSize;
    private final boolean naked;

    public SubsetStrategy(final int subsetSize) {
        this(subsetSize, true);
    }

    /**
     * @param subsetSize die Größe der Teilmenge, mindestens 2.
     * @param naked true: Naked Subset. false: Hidden Subset.
     */
    public SubsetStrategy(final int subsetSize, final boolean naked) {
        if (subsetSize < 2)
            throw new IllegalArgumentException();
        this.subsetSize = subsetSize;
        this.naked = naked;
    }

    @Override
    public void search(final Board puzzle, final MoveSink dest) {
        new SubsetFinder(puzzle, dest).run();
    }

    /**
     * Inner class, so the search reads subsetSize and naked of the enclosing strategy together
     * with the board given at construction.
     */
    final class SubsetFinder extends StrategySearch {
        SubsetFinder(Board puzzle, MoveSink dest) {
            super(puzzle, dest);
        }

        /**
         * These static bridges let the predicate classes reach the finder's private checks.
         */
        public static boolean testCandidates(SubsetFinder finder, ValueSet candidates, Position pos) {
            return finder.containsCandidate(candidates, pos);
        }

        public static boolean testUnsolved(SubsetFinder finder, Position pos) {
            return finder.isUnsolved(pos);
        }

        public static boolean testNotContained(SortedSet<Position> subsetCells, Position pos) {
            return notContained(subsetCells, pos);
        }

        @Override
        public void search() {
            for (CellConstraint unit : puzzle.getAllUnits()) {
                if (unit.positive)
                    findSubsets(unit);
            }
        }

        private void findSubsets(CellConstraint unit) {
            final Set<Position> candidateCells = collectUnsolved(unit);
            // A naked search looks for subsets of subsetSize cells and a hidden one for the
            // complement. E.g. 7 unsolved cells and a hidden subsetSize of 3 give maxSize 4 and
            // minExclude 3.
            final int maxSize = naked ? subsetSize : candidateCells.size() - subsetSize;
            final int minExclude = candidateCells.size() - maxSize;
            // Stops when the searched size would drop below 2 or no unsolved cell would remain
            // outside it. E.g. a hidden pair among 3 unsolved cells gives maxSize 1.
            if (maxSize < 2 || minExclude < 1)
                return;
            // CandidateSubset.findSubsets receives all cells of the unit, not only the unsolved
            // ones, with maxSize as the size limit.
            for (final CandidateSubset subset : CandidateSubset.findSubsets(puzzle, unit.cells, maxSize)) {
                final Set<Position> relatedCells = candidateCells(subset, candidateCells);
                // A move is emitted only when at least one unsolved cell passes both filters. A
                // hidden one whose other cells keep more than subsetSize values (a run with several
                // combinations) is told as the naked subset of its complement.
                final boolean hidden = !naked && hiddenValues(subset, candidateCells).size() == subsetSize;
                // A naked search reports subsetSize with naked true. A hidden search whose outside
                // cells keep exactly subsetSize further values reports subsetSize with naked
                // false, otherwise maxSize with naked true. E.g. a hidden pair among 5 unsolved
                // cells searches size 3: outside values {4,9} report a hidden pair, and {4,8,9} a
                // naked triple.
                if (!relatedCells.isEmpty())
                    emit(new SubsetMove(unit, naked || hidden ? subsetSize : maxSize, !hidden, subset.getValues(), relatedCells, subset.getPositions()));
            }
        }

        private Set<Position> collectUnsolved(final CellConstraint unit) {
            return unit.stream()
                    .filter(new UnsolvedCellPredicate(this))
                    .collect(Collectors.toSet());
        }

        /**
         * Keeps the unsolved cells that pass CellInSetPredicate over the subset's positions and
         * share at least one candidate with the subset's values.
         */
        private Set<Position> candidateCells(CandidateSubset subset, final Set<Position> candidateCells) {
            final ValueSet subsetCandidates = subset.getValues();
            final SortedSet<Position> positions = subset.getPositions();
            return (Set<Position>) candidateCells.stream()
                    .filter(new CellInSetPredicate(positions))
                    .filter(new CandidateMatchPredicate(this, subsetCandidates))
                    .collect(Collectors.toSet());
        }

        /**
         * The candidates of the unsolved cells outside the subset, less the subset's values: for a
         * hidden subset, the values it keeps for itself.
         */
        private ValueSet hiddenValues(CandidateSubset subset, Set<Position> candidateCells) {
            final ValueSetBuilder values = new ValueSetBuilder();
            for (Position pos : candidateCells)
                if (!subset.getPositions().contains(pos))
                    values.addAll(puzzle.spotAt(pos).getCandidatesCopy());
            // Subset values are removed after the union, so a value seen both inside and outside
            // the subset never counts. E.g. outside candidates {1,4} and {4,9} with subset values
            // {1,2,3} leave {4,9}.
            values.removeAll(subset.getValues());
            return values;
        }

        private static boolean notContained(final SortedSet<Position> subsetCells, final Position pos) {
            return !subsetCells.contains(pos);
        }

        private boolean containsCandidate(ValueSet subsetCandidates, Position pos) {
            // True if the cell's candidates include at least one value of the subset.
            return puzzle.spotAt(pos).getCandidatesCopy().intersects(subsetCandidates);
        }

        private boolean isUnsolved(Position position) {
            return !puzzle.spotAt(position).isSet();
        }
    }

    @Override
    public Set<? extends Move> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(final Board puzzle) {
        // Needs at least two values beyond the subset size; with 9 values, sizes up to 7 are
        // applicable and 8 is not.
        final ValueSet values = puzzle.getFullValueSet();
        final int maxSkipped = values.size() - subsetSize;
        return maxSkipped >= 2;
    }

    public static final class SubsetMove extends CandidatesMove {
        private final CellConstraint unit;
        private final int subsetSize;
        private final boolean naked;
        private final SortedSet<Position> subset;

        /**
         * subsetSize and naked are the kind chosen in findSubsets, which can differ from the
         * strategy's settings; relatedCells become the move's positions.
         */
        SubsetMove(CellConstraint unit, int subsetSize, boolean naked, ValueSet candidates, Set<Position> relatedCells, Set<Position> subsetCells) {
            super(relatedCells, candidates);
            this.unit = unit;
            this.subsetSize = subsetSize;
            this.naked = naked;
            subset = CellSets2.sortedCopy(subsetCells);
        }

        public SortedSet<Position> getSubset() {
            return subset;
        }

        public int getSubsetSize() {
            return subsetSize;
        }

        public CellConstraint getUnit() {
            return unit;
        }

        public boolean isNaked() {
            return naked;
        }

        public ValueSet getTargetValues() {
            return candidates;
        }

        @Override
        public String toString() {
            return "SubsetMove{" +
                    "unit=" + unit +
                    ", subsetSize=" + subsetSize +
                    ", naked=" + naked +
                    ", candidates=" + candidates +
                    ", positions=" + positions +
                    ", subset=" + subset +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SubsetStrategy{" +
                "subsetSize=" + subsetSize +
                ", naked=" + naked +
                '}';
    }

}
