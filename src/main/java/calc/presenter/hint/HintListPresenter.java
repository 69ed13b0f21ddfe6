/*
 * Builds the hint for a fill-combinations move. prepareDecorations highlights the move's unit.
 * appendDetails first describes the unit and the value combinations still open for it, then which
 * values fit the move's cells, and only then lets the base class add its own details. The static
 * helpers firstOf and hasMultiple are the list tests used by the per-list filter in the stream
 * steps.
 */
package calc.presenter.hint;

import core.R;


import app.spot.CellConstraint;

import app.spot.SortedIntList;

import app.spot.SortedIntList2;

import sudoku.strategy.FillCombinationsStrategy;

import java.util.stream.Collectors;

import java.util.List;
import java.util.Set;

class HintListPresenter extends OptionalHintPresenter {
    public HintListPresenter(FillCombinationsStrategy.FillCombinationsMove fillCombinationsMove) {
        super(fillCombinationsMove);
    }

    public static Integer firstOf(SortedIntList sortedIntList) {
        return getFirstItem(sortedIntList);
    }

    /**
     * True for any size other than one, so an empty list counts as "multiple" just as a list of
     * three does.
     */
    public static boolean hasMultiple(SortedIntList sortedIntList) {
        return isNotSingle(sortedIntList);
    }

    private static boolean isNotSingle(SortedIntList sortedIntList) {
        return sortedIntList.size() != 1;
    }

    /**
     * Reads index 0, so the list is expected to be non-empty.
     */
    private static Integer getFirstItem(SortedIntList sortedIntList) {
        return sortedIntList.get(0);
    }

    @Override // BaseHintBuilder
    void prepareDecorations() {
        highlightTerm(((FillCombinationsStrategy.FillCombinationsMove) move).getUnit());
    }

    @Override // BaseHintBuilder
    public void appendDetails(HintMessageBuilder hintMessageBuilder) {
        CellConstraint unit = ((FillCombinationsStrategy.FillCombinationsMove) move).getUnit();
        Set cells = ((FillCombinationsStrategy.FillCombinationsMove) move).getPositions();
        SortedIntList2 cellGroups = puzzle.getValuesOf(unit);
        Set cellsOfUnit = cellsOfUnit(unit);
        writeUnit(hintMessageBuilder, unit);
        // When the unit yields no value groups, the text falls back to the candidate count plus
        // the empty-combinations hint for the move's step.
        if (cellGroups.isEmpty()) {
            writeCandidateCount(hintMessageBuilder, unit);
            hintMessageBuilder.addFormatted(R.string.hint_combinations_empty_hint, describeStep(((FillCombinationsStrategy.FillCombinationsMove) move).getStep()));
        } else {
            // The group count picks the plural form; for example, two groups select the form for
            // 2.
            hintMessageBuilder.addPluralFormatted(cellGroups.size(), R.plurals.hint_combinations_text, describeList(cellGroups));
            // With one open cell, every cell list must hold exactly one item; anything else means an
            // inconsistent move, and it fails here.
            if (cells.size() == 1) {
                if (cellsOfUnit.stream().anyMatch(new HintSingleFilter())) {
                    throw new IllegalStateException();
                }
                // Reached only after the check above, so every list mapped here has exactly one
                // item.
                List list = (List) cellsOfUnit.stream().map(new SingleValueMapper()).collect(Collectors.toList());
                hintMessageBuilder.addPluralFormatted(cellsOfUnit.size(), R.plurals.hint_single_value_cells_text, describeCells(cells), describeList(list));
            } else {
                // With several cells, the full combination set is listed, followed by a hint about
                // the move's step.
                hintMessageBuilder.addPluralFormatted(cellsOfUnit.size(), R.plurals.hint_cell_values_text, describeCells(cells), describeCombinationSet(cellsOfUnit));
                hintMessageBuilder.addFormatted(R.string.hint_combinations_step_hint, describeStep(((FillCombinationsStrategy.FillCombinationsMove) move).getStep()));
            }
        }
        // Called last, so the base class's details always follow the move-specific lines.
        super.appendDetails(hintMessageBuilder);
    }

    @Override // BaseHintBuilder
    public void appendSummary(HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_combinations_summary);
    }

    @Override // BaseHintBuilder
    public String getTitle() {
        return getResString(R.string.hint_combinations_title);
    }
}
