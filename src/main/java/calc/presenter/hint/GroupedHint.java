/*
 * Presents an unsatisfied-combinations move by sorting the move's combinations into groups, each
 * keyed by one value. reset rebuilds the groups from the current puzzle. For each combination it
 * picks a value of that combination, not already in the unit, that no open cell of the unit can
 * still take. It does this through CandidatePredicate, NotEmptyPredicate and HasIndexPredicate,
 * which call back into this class. appendDetails writes one line per group in ascending key order.
 */
package calc.presenter.hint;

import app.spot.CellConstraint;
import app.spot.SortedIntList;
import core.R;
import app.graphics.Position;
import sudoku.strategy.UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsMove;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.SortedSet;
import java.util.TreeMap;

class GroupedHint extends RemovableHintPresenter {
    /**
     * Maps the chosen value to the set of combinations that share it. It stays empty until reset
     * fills it, so appendDetails before reset writes no group lines.
     */
    private final Map groups;

    public GroupedHint(final UnsatisfiedCombinationsMove move) {
        super(move);
        groups = new TreeMap<Integer, Set<SortedIntList>>();
    }

    /**
     * Drops the values the puzzle already holds in the unit, then returns the first remaining
     * value that passes CandidatePredicate. Example: combination {1,3,5} in a unit holding 3
     * leaves 1 and 5. If no open cell has 1 as a candidate, the key is 1. If no value passes,
     * IllegalStateException is thrown.
     */
    private int findMatchingIndex(final CellConstraint unit, final SortedIntList values) {
        return (Integer) values.removeValues(puzzle.getValuesOf(unit)).stream()
                .filter((Predicate<Integer>) new CandidatePredicate(this, unit))
                .findFirst().orElseThrow(IllegalStateException::new);
    }

    /**
     * True when no open cell of the unit still lists value as a candidate. Filled cells are
     * removed by NotEmptyPredicate before the candidate test, and noneMatch stops at the first
     * hit.
     */
    private boolean noneConflict(final CellConstraint unit, final int value) {
        return unit.stream().filter(new NotEmptyPredicate(this))
                .noneMatch(new HasIndexPredicate(this, value));
    }

    private void writeGroup(final HintMessageBuilder builder, final Integer value,
            final Set values) {
        builder.addPluralFormatted(values.size(), R.plurals.hint_group_plural, describeCombinationSet(values),
                boldNumber(value));
    }

    /**
     * Same test as noneConflict; CandidatePredicate reaches it through forwardMatchesItem.
     */
    private boolean matchesItem(final CellConstraint unit, final Integer value) {
        return noneConflict(unit, value);
    }

    private boolean isUnset(final Position cell) {
        return !puzzle.getSpot(cell).isSet();
    }

    private boolean hasIndex(final int value, final Position cell) {
        return puzzle.getSpot(cell).hasCandidate(value);
    }

    /**
     * Each call returns a new empty HashSet; the key is not used.
     */
    private static Set createGroup(final Integer key) {
        return new HashSet<SortedIntList>();
    }

    @Override
    void prepareDecorations() {
        highlightTerm(((UnsatisfiedCombinationsMove) move).getUnit());
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing first makes the groups reflect only the current puzzle. Without it, a
        // combination keyed differently on an earlier reset would also stay in its old group.
        groups.clear();
        final CellConstraint unit = ((UnsatisfiedCombinationsMove) move).getUnit();
        for (final SortedIntList combo : (SortedSet<SortedIntList>) ((UnsatisfiedCombinationsMove) move)
                .getCombinations()) {
            // A combination with no qualifying value throws here and aborts the rest of the reset.
            final int index = findMatchingIndex(unit, combo);
            ((Set) groups.computeIfAbsent(index, new GroupSetFactory())).add(combo);
        }
    }

    @Override
    public void appendDetails(final HintMessageBuilder builder) {
        writeUnit(builder, ((UnsatisfiedCombinationsMove) move).getUnit());
        // Because groups is a TreeMap, keys come out ascending, so the line for 2 precedes the
        // line for 7.
        groups.forEach(new HintGroupConsumer(this, builder));
        appendCellLine(builder);
        builder.addMessage(R.string.hint_footer);
    }

    @Override
    public void appendSummary(final HintMessageBuilder builder) {
        builder.addMessage(R.string.hint_group_summary);
    }

    @Override
    public String getTitle() {
        return getResString(R.string.hint_group_title);
    }

    /**
     * Static entry points to the private methods for the predicate and consumer classes, which are
     * separate top-level classes.
     */
    public static boolean forwardHasIndex(GroupedHint hint, int value, Position cell) {
        return hint.hasIndex(value, cell);
    }

    public static void forwardAddGroup(GroupedHint hint, HintMessageBuilder builder,
            Integer value, Set values) {
        hint.writeGroup(builder, value, values);
    }

    public static Set newGroupSet(Integer key) {
        return createGroup(key);
    }

    public static boolean forwardMatchesItem(GroupedHint hint, CellConstraint unit, Integer value) {
        return hint.matchesItem(unit, value);
    }

    public static boolean forwardIsUnset(GroupedHint hint, Position cell) {
        return hint.isUnset(cell);
    }
}
