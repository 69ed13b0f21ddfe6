package calc.presenter.hint;

import values.ValueSet;
import values.ValueSetBuilder;
import app.spot.CellConstraint;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;
import core.R;
import sudoku.strategy.ImpossibleCandidatesStrategy.ImpossibleCandidatesMove;

import java.util.Set;

/**
 * Explains values that cannot go anywhere in the move's unit, then appends the base change
 * details.
 */
class SingleHintPresenter extends ContainerHintBase {

    public SingleHintPresenter(ImpossibleCandidatesMove move) {
        super(move); }

    /**
     * Highlights the unit.
     */
    @Override void prepareDecorations() {
        CellConstraint R = ((ImpossibleCandidatesMove) move).getUnit();
        highlightTerm(R);
    }

    @Override public void appendDetails(HintMessageBuilder writer) {
        CellConstraint R = ((ImpossibleCandidatesMove) move).getUnit();
        writeUnit(writer, R);
        writeCandidateCount(writer, R);
        ValueSet valuesImpossible = ((ImpossibleCandidatesMove) move).getValues();
        final SortedIntList2 rv = puzzle.getValuesOf(R);

        // The unit's values and reduced combinations are listed only when those values cover every
        // impossible value.
        if (ValueSetBuilder.of(rv).containsAll(valuesImpossible)) {
            writer.addPluralFormatted(rv.size(), core.R.plurals.hint_group_list, describeList(rv));

            Set<SortedIntList> cellsOfUnit = cellsOfUnit(R);

            writer.addPluralFormatted(cellsOfUnit.size(), core.R.plurals.hint_set_all_cells, describeCombinationSet(cellsOfUnit));
        }

        // The single-value template is used when the unit has exactly one spot group.
        int templateId = puzzle.getMatchingCombinations(R).size() == 1 ? core.R.plurals.hint_single_value : core.R.plurals.hint_multi_value;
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
