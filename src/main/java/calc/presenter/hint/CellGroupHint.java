package calc.presenter.hint;

import app.core.StringIdsGroupF;

import sudoku.strategy.SubsetImpossibleCombinationsStrategy;

/**
 * Explains a subset impossible-combinations move: the unit is highlighted and the subset cells are
 * marked.
 */
class CellGroupHint extends RemovableHintPresenter
{
    public CellGroupHint(final SubsetImpossibleCombinationsStrategy.ImpossibleCombinationsMove move) {
        super(move);
    }
    
    @Override
    void prepareDecorations() {
        this.highlightTerm(((SubsetImpossibleCombinationsStrategy.ImpossibleCombinationsMove)super.move).getUnit());
        this.markAll(((SubsetImpossibleCombinationsStrategy.ImpossibleCombinationsMove)super.move).getSubset());
    }
    
    @Override
    public void appendDetails(final HintMessageBuilder hintMessageBuilder) {
        // Message order is the unit, the subset, the explanation, the cell line, and the inherited
        // details last.
        this.writeUnit(hintMessageBuilder, ((SubsetImpossibleCombinationsStrategy.ImpossibleCombinationsMove)super.move).getUnit());
        this.writeSubset(hintMessageBuilder, ((SubsetImpossibleCombinationsStrategy.ImpossibleCombinationsMove)super.move).getSubset());
        hintMessageBuilder.addMessage(StringIdsGroupF.S1);
        this.appendCellLine(hintMessageBuilder);
        super.appendDetails(hintMessageBuilder);
    }
    
    @Override
    public void appendSummary(final HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(StringIdsGroupF.R1);
    }
    
    @Override
    public String getTitle() {
        return this.getResString(StringIdsGroupF.T1);
    }
}
