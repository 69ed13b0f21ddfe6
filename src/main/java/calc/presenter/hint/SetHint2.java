/*
 * Presents an intersection-subset move. appendDetails describes the first unit, its forced values
 * and the subset. It then derives two sets of value lists from the unit's cell lists and states
 * the values left for the move's positions. prepareDecorations highlights the unit and marks the
 * subset's values in each subset cell. Title and summary switch on whether the move has one value
 * or several.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.Position;
import app.spot.CellConstraint;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;
import sudoku.strategy.CandidateSubset;
import sudoku.strategy.IntersectionSubsetStrategy;

import values.ValueSet;

import java.util.Set;
import java.util.stream.Collectors;

class SetHint2 extends OptionalHintPresenter<IntersectionSubsetStrategy.IntersectionSubsetMove> {
    @Override
    public void appendDetails(HintMessageBuilder info) {
        final CellConstraint term = move.getUnit1();
        writeUnit(info, term);
        // set1 holds the unit's forced values; set2 is set1 with the subset's values appended, and
        // both feed the list transforms below.
        SortedIntList2 set1 = puzzle.getForcedValues(term);
        if (!set1.isEmpty()) {
            info.addPluralFormatted(set1.size(), R.plurals.hint_missing_value_count, describeList(set1));
        }
        final CandidateSubset cs = move.getSubset();
        writeStep(info, cs);
        ValueSet step = cs.getValues();
        SortedIntList2 set2 = set1.withAppended(step.toList());
        // Keeps each list from cellsOfUnit that containsSet the subset's values and maps it
        // through reduceByCombinations with set1 (addValues). Collecting into a set merges equal
        // results, so the plural count can be lower than the number of lists kept.
        Set<SortedIntList> combinationSet = (Set<SortedIntList>) cellsOfUnit(term).stream()
                .filter(new SetPredicate(step))
                .map(new CombinationMapper(set1)).collect(Collectors.toSet());
        info.addPluralFormatted(combinationSet.size(), R.plurals.hint_set_cell_count,
            boldTerm(term), describeList(set2), describeCombinationSet(combinationSet));
        Set<Position> cellSet = move.getPositions();
        // Each combination then goes through expandByCombinations with set2 (removeValues); the
        // size of the resulting set drives the plural below.
        Set<SortedIntList> useNull = (Set<SortedIntList>) combinationSet.stream().
            map(new CombinationScaler(set2)).collect(Collectors.toSet());
        // With one position and one remaining list holding a single value, that value is stated
        // directly. Otherwise all remaining lists are shown, followed by the base details, which
        // the single-value branch does not add.
        if (cellSet.size() == 1 && useNull.size() == 1
            && useNull.iterator().next().size() == 1) {
            int solo = useNull.iterator().next().get(0);
            info.addFormatted(R.string.hint_set_single_value,
                describeCells(cellSet),
                boldNumber(solo));
        } else {
            info.addPluralFormatted(useNull.size(), R.plurals.hint_set_value_count,
                describeCells(cellSet),
                describeCombinationSet(useNull));
            super.appendDetails(info);
        }
    }
    @Override
    public void appendSummary(HintMessageBuilder info) {
        // The subset size is used as a 1-based rank, so a subset of size 2 reads the second entry
        // of the ordinal array.
        String word = getOrdinalName(move.getSubset().size());
        info.addFormatted(R.string.hint_set_value_header, word);
        if (move.getValues().size() == 1) {
            info.addMessage(R.string.hint_set_summary_single);
        } else {
            info.addMessage(R.string.hint_set_summary_multi);
        }
    }
    @Override
    public String getTitle() {
        String title;
        if (move.getValues().size() == 1) {
            title = getResString(R.string.hint_set_title_single);
        } else {
            title = getResString(R.string.hint_intersection_subset_title);
        }
        return title;
    }
    public SetHint2(IntersectionSubsetStrategy.IntersectionSubsetMove move) {
        super(move);
    }
    public static SortedIntList reduceByCombinations(SortedIntList2 list, final SortedIntList col) {
        return intersectWith(list, col);
    }
    public static SortedIntList expandByCombinations(SortedIntList2 list, final SortedIntList part) {
        return unionWith(list, part);
    }
    public static boolean containsAllCells(ValueSet steps, final SortedIntList step1) {
        return containsCells(steps, step1);
    }
    private static boolean containsCells(ValueSet vs, final SortedIntList col) {
        return col.containsSet(vs);
    }
    private static SortedIntList intersectWith(SortedIntList2 list, final SortedIntList col) {
        return col.addValues(list);
    }
    private static SortedIntList unionWith(SortedIntList2 list, final SortedIntList col) {
        return col.removeValues(list);
    }
    @Override
    void prepareDecorations() {
        highlightTerm(move.getUnit1());
        markAll(move.getSubset());
    }
}
