/*
 * Presents a caged-single move: appendDetails builds its explanation from the move's two units,
 * its cell and its value, and prepareDecorations highlights the cells of both units. The summary
 * and title are fixed string resources.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.CellGroups;
import sudoku.strategy.CagedSingleStrategy;

class EquationHint extends BaseHint<CagedSingleStrategy.CagedSingleMove> {
    @Override
    public void appendDetails(HintMessageBuilder info) {
        final CellGroups unitSets = puzzle.cellGroupsOf(move.getUnit1());
        // The first unit must map to exactly one cell group, whose values are shown as the
        // combination; any other count throws IllegalStateException.
        if (unitSets.size() != 1) throw new IllegalStateException();
        info.addFormatted(R.string.hint_equation_term_summary,
            boldTerm(move.getUnit1()),
            describeCombination(unitSets.get(0)));
        info.addFormatted(R.string.hint_equation_count,
            boldNumber(move.getValue()));
        info.addFormatted(R.string.hint_equation_sum_line,
            boldTerm(move.getUnit1()), describeCell(move.getCell()), boldTerm(move.getUnit2()));
        info.addFormatted(R.string.hint_equation_result,
            boldTerm(move.getUnit2()));
        info.addFormatted(R.string.hint_equation_full,
            boldTerm(move.getUnit1()),
            boldNumber(move.getValue()),
            describeCell(move.getCell()),
            boldTerm(move.getUnit2())
        );
        // The base details are appended after this hint's own lines, so they come last in the
        // message.
        super.appendDetails(info);
    }
    public EquationHint(CagedSingleStrategy.CagedSingleMove move) {
        super(move);
    }
    @Override
    public void appendSummary(HintMessageBuilder info) {
        info.addMessage(R.string.hint_equation_summary);
    }
    @Override
    public String getTitle() {
        return getResString(R.string.hint_equation_title);
    }
    @Override
    void prepareDecorations() {
        highlightTerm(move.getUnit1());
        highlightTerm(move.getUnit2());
    }
}
