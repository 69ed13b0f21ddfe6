package calc.presenter.hint;

import app.spot.CellConstraint;
import values.ValueSet;
import core.PluralIds;
import core.StringIds;
import app.graphics.Position;
import sudoku.strategy.IntersectionImpossibleCombinationsStrategy.IntersectionImpossibleCombinationsMove;

/**
 * The move's values are removed from every container cell outside the unit.
 */
class ExcludeHint extends RemovableHintPresenter {
    public ExcludeHint(final IntersectionImpossibleCombinationsMove move) {
        super(move);
    }

    @Override
    void prepareDecorations() {
        final CellConstraint unit = ((IntersectionImpossibleCombinationsMove) move).getUnit();
        final ValueSet values = ((IntersectionImpossibleCombinationsMove) move).getValues();
        highlightTerm(unit);
        // Cells shared with the unit are skipped; only the rest of the container is marked.
        for (final Position cell : (Iterable<Position>) ((IntersectionImpossibleCombinationsMove) move).getContainer()) {
            if (!unit.contains(cell)) markWithStep(cell, values);
        }
    }

    @Override
    public void appendDetails(final HintMessageBuilder builder) {
        final ValueSet values = ((IntersectionImpossibleCombinationsMove) move).getValues();
        // A direct move uses a plural message sized by the value count. Otherwise the count is
        // given as an ordinal name.
        if (((IntersectionImpossibleCombinationsMove) move).isDirect()) {
            builder.addPluralFormatted(values.size(), PluralIds.EXCLUDE_DIRECT_PLURAL, describeStep(values),
                    boldTerm(((IntersectionImpossibleCombinationsMove) move).getContainer()));
        } else {
            builder.addFormatted(StringIds.EXCLUDE_DETAIL, getOrdinalName(values.size()),
                    describeStep(values),
                    boldTerm(((IntersectionImpossibleCombinationsMove) move).getContainer()));
        }
        builder.addPluralFormatted(values.size(), PluralIds.EXCLUDE_UNIT_PLURAL,
                boldTerm(((IntersectionImpossibleCombinationsMove) move).getUnit()));
        // Order of the text: the move explanation, then the base details, then the cell line, then
        // the footer.
        super.appendDetails(builder);
        appendCellLine(builder);
        builder.addMessage(StringIds.FOOTER);
    }

    @Override
    public void appendSummary(final HintMessageBuilder builder) {
        if (((IntersectionImpossibleCombinationsMove) move).isDirect()) {
            builder.addMessage(StringIds.EXCLUDE_SUMMARY_ALL);
        } else {
            builder.addFormatted(StringIds.EXCLUDE_SUMMARY, getOrdinalName(((IntersectionImpossibleCombinationsMove) move).getValues().size()));
        }
    }

    @Override
    public String getTitle() {
        return getResString(StringIds.EXCLUDE_TITLE);
    }
}
