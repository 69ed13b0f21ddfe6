/*
 * Presents an intersection move. It highlights the move's unit, marks the move's values on every
 * container cell outside that unit, and writes wording for either the direct or the indirect case.
 */
package calc.presenter.hint;

import app.spot.CellConstraint;
import values.ValueSet;
import core.R;
import app.graphics.Position;
import sudoku.strategy.IntersectionImpossibleCombinationsStrategy.IntersectionImpossibleCombinationsMove;

class ExcludeHint extends RemovableHintPresenter {
    public ExcludeHint(final IntersectionImpossibleCombinationsMove move) {
        super(move);
    }

    @Override
    void prepareDecorations() {
        final CellConstraint unit = ((IntersectionImpossibleCombinationsMove) move).getUnit();
        final ValueSet values = ((IntersectionImpossibleCombinationsMove) move).getValues();
        highlightTerm(unit);
        // Cells inside the unit are skipped, so only the container cells outside it receive the
        // step marks.
        for (final Position cell : (Iterable<Position>) ((IntersectionImpossibleCombinationsMove) move).getContainer()) {
            if (!unit.contains(cell)) markWithStep(cell, values);
        }
    }

    @Override
    public void appendDetails(final HintMessageBuilder builder) {
        final ValueSet values = ((IntersectionImpossibleCombinationsMove) move).getValues();
        // The direct case uses plural text keyed on the value count. The indirect case names the
        // count as an ordinal instead.
        if (((IntersectionImpossibleCombinationsMove) move).isDirect()) {
            builder.addPluralFormatted(values.size(), R.plurals.hint_exclude_direct_plural, describeStep(values),
                    boldTerm(((IntersectionImpossibleCombinationsMove) move).getContainer()));
        } else {
            builder.addFormatted(R.string.hint_exclude_detail, getOrdinalName(values.size()),
                    describeStep(values),
                    boldTerm(((IntersectionImpossibleCombinationsMove) move).getContainer()));
        }
        builder.addPluralFormatted(values.size(), R.plurals.hint_exclude_unit_plural,
                boldTerm(((IntersectionImpossibleCombinationsMove) move).getUnit()));
        // The base details come after the move lines, and the cell line and footer close the
        // message in that order.
        super.appendDetails(builder);
        appendCellLine(builder);
        builder.addMessage(R.string.hint_footer);
    }

    @Override
    public void appendSummary(final HintMessageBuilder builder) {
        // Mirrors appendDetails: a fixed message for the direct case, otherwise the ordinal of the
        // value count, so two values give the ordinal name for 2.
        if (((IntersectionImpossibleCombinationsMove) move).isDirect()) {
            builder.addMessage(R.string.hint_exclude_summary_all);
        } else {
            builder.addFormatted(R.string.hint_exclude_summary, getOrdinalName(((IntersectionImpossibleCombinationsMove) move).getValues().size()));
        }
    }

    @Override
    public String getTitle() {
        return getResString(R.string.hint_exclude_title);
    }
}
