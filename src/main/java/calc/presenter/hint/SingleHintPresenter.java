package calc.presenter.hint;

import values.ValueSet;
import values.ValueSetBuilder;
import app.spot.CellConstraint;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;
import res.PluralIds;
import res.StringIds;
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
            writer.addPluralFormatted(rv.size(), PluralIds.GROUP_LIST, describeList(rv));

            Set<SortedIntList> cellsOfUnit = cellsOfUnit(R);

            writer.addPluralFormatted(cellsOfUnit.size(), PluralIds.SET_ALL_CELLS, describeCombinationSet(cellsOfUnit));
        }

        // The single-value template is used when the unit has exactly one spot group.
        int templateId = puzzle.getSpotsOf(R).size() == 1 ? PluralIds.SINGLE_VALUE : PluralIds.MULTI_VALUE;
        writer.addPluralFormatted(valuesImpossible.size(), templateId, describeStep(valuesImpossible));

        super.appendDetails(writer);
    }

    @Override
    public void appendSummary(HintMessageBuilder writer) {
        writer.addMessage(StringIds.SET_SUMMARY);
    }

    @Override public String getTitle() {
        return getResString(StringIds.SET_TITLE);
    }
}
