package calc.presenter.hint;

import app.core.StringIdsGroupF;
import app.graphics.CellGroups;
import sudoku.strategy.CagedSingleStrategy;

/**
 * Presents a CagedSingleMove as a chain of equation lines about unit1, the cell and unit2.
 */
class EquationHint extends BaseHint {
    @Override
    public void appendDetails(HintMessageBuilder info) {
        final CellGroups unitSets = puzzle.cellGroupsOf(source.getUnit1());
        // unit1 must map to exactly one cell group, because only that group's values are shown as
        // the combination.
        if (unitSets.size() != 1) throw new IllegalStateException();
        info.addFormatted(StringIdsGroupF.EQUATION_TERM_SUMMARY,
            boldTerm(source.getUnit1()),
            describeCombination(unitSets.get(0)));
        info.addFormatted(StringIdsGroupF.EQUATION_COUNT,
            boldNumber(source.getValue()));
        info.addFormatted(StringIdsGroupF.EQUATION_SUM_LINE,
            boldTerm(source.getUnit1()), describeCell(source.getCell()), boldTerm(source.getUnit2()));
        info.addFormatted(StringIdsGroupF.EQUATION_RESULT,
            boldTerm(source.getUnit2()));
        info.addFormatted(StringIdsGroupF.EQUATION_FULL,
            boldTerm(source.getUnit1()),
            boldNumber(source.getValue()),
            describeCell(source.getCell()),
            boldTerm(source.getUnit2())
        );
        // The base details are appended after this hint's own lines.
        super.appendDetails(info);
    }
    public EquationHint(CagedSingleStrategy.CagedSingleMove move) {
        super(move);
    }
    @Override
    public void appendSummary(HintMessageBuilder info) {
        info.addMessage(StringIdsGroupF.EQUATION_SUMMARY);
    }
    @Override
    public String getTitle() {
        return getResString(StringIdsGroupF.EQUATION_TITLE);
    }
    @Override
    void prepareDecorations() {
        highlightTerm(source.getUnit1());
        highlightTerm(source.getUnit2());
    }
}
