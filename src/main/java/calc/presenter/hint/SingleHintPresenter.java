/*
 * Explains which candidates a unit cannot hold. After highlighting the unit it writes the unit and
 * its candidate count; when the impossible values are all among the unit's values it also lists
 * those values and the combinations left once they are stripped. It then states the impossible
 * values in a single- or multi-combination form and appends the shared change list.
 */
package calc.presenter.hint;

import values.ValueSet;
import values.ValueSetBuilder;
import app.spot.CellConstraint;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;
import core.R;
import sudoku.strategy.ImpossibleCandidatesStrategy.ImpossibleCandidatesMove;

import java.util.Set;

class SingleHintPresenter extends ContainerHintBase {

    public SingleHintPresenter(ImpossibleCandidatesMove move) {
        super(move); }

    /**
     * Highlights the unit.
     */
    @Override void prepareDecorations() {
        CellConstraint unit = ((ImpossibleCandidatesMove) move).getUnit();
        highlightTerm(unit);
    }

    @Override public void appendDetails(HintMessageBuilder writer) {
        CellConstraint unit = ((ImpossibleCandidatesMove) move).getUnit();
        writeUnit(writer, unit);
        writeCandidateCount(writer, unit);
        ValueSet valuesImpossible = ((ImpossibleCandidatesMove) move).getValues();
        final SortedIntList2 unitValues = puzzle.getValuesOf(unit);

        // The value list and stripped combinations are written only when every impossible value is
        // one of the unit's values.
        if (ValueSetBuilder.of(unitValues).containsAll(valuesImpossible)) {
            writer.addPluralFormatted(unitValues.size(), R.plurals.hint_group_list, describeList(unitValues));

            Set<SortedIntList> cellsOfUnit = cellsOfUnit(unit);

            writer.addPluralFormatted(cellsOfUnit.size(), R.plurals.hint_set_all_cells, describeCombinationSet(cellsOfUnit));
        }

        // Exactly one matching combination picks the single-value template; the plural count is
        // the number of impossible values.
        int templateId = puzzle.getMatchingCombinations(unit).size() == 1 ? R.plurals.hint_single_value : R.plurals.hint_multi_value;
        writer.addPluralFormatted(valuesImpossible.size(), templateId, describeStep(valuesImpossible));

        super.appendDetails(writer);
    }

    @Override
    public void appendSummary(HintMessageBuilder writer) {
        writer.addMessage(R.string.hint_set_summary);
    }

    @Override public String getTitle() {
        return getResString(R.string.hint_impossible_candidates_title);
    }
}
