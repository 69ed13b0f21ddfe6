/*
 * Presents a SubsetImpossibleCombinationsStrategy move as a removable hint. It highlights the
 * move's unit and marks its subset. Its detail text names the unit and the subset, adds a fixed
 * explanation and the cell line, and then appends the inherited removal details.
 */
package calc.presenter.hint;

import core.R;

import sudoku.strategy.SubsetImpossibleCombinationsStrategy;

class CellGroupHint extends RemovableHintPresenter
{
    public CellGroupHint(final SubsetImpossibleCombinationsStrategy.ImpossibleCombinationsMove move) {
        super(move);
    }
    
    @Override
    void prepareDecorations() {
        // Both decorations come straight from the move: the unit is highlighted as a term, and the
        // subset's cells are passed to markAll.
        this.highlightTerm(((SubsetImpossibleCombinationsStrategy.ImpossibleCombinationsMove)super.move).getUnit());
        this.markAll(((SubsetImpossibleCombinationsStrategy.ImpossibleCombinationsMove)super.move).getSubset());
    }
    
    @Override
    public void appendDetails(final HintMessageBuilder hintMessageBuilder) {
        this.writeUnit(hintMessageBuilder, ((SubsetImpossibleCombinationsStrategy.ImpossibleCombinationsMove)super.move).getUnit());
        this.writeStep(hintMessageBuilder, ((SubsetImpossibleCombinationsStrategy.ImpossibleCombinationsMove)super.move).getSubset());
        hintMessageBuilder.addMessage(R.string.hint_subset_combinations_detail);
        this.appendCellLine(hintMessageBuilder);
        // The parent's details go last, so this move's unit, subset, explanation and cell line
        // come before them.
        super.appendDetails(hintMessageBuilder);
    }
    
    @Override
    public void appendSummary(final HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_subset_combinations_summary);
    }
    
    @Override
    public String getTitle() {
        return this.getResString(R.string.hint_subset_combinations_title);
    }
}
