/*
 * Presents a RestrictionSingleStrategy move. The move names a cell and a direction, and the
 * neighbour in that direction is the cell whose placed value explains the hint. Both the
 * decoration and the detail text recompute that neighbour from the move and read its value from
 * the puzzle.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.Position;

import sudoku.strategy.RestrictionSingleStrategy;

class CellPairHint extends BaseHint
{
    public CellPairHint(final RestrictionSingleStrategy.RestrictionSingleMove move) {
        super(move);
    }
    
    @Override
    void prepareDecorations() {
        final Position cell = ((RestrictionSingleStrategy.RestrictionSingleMove)super.move).getCell();
        // The neighbour is derived here, not stored, and appendDetails repeats the same step, so
        // both methods depend on the move's direction.
        final Position neighbor = cell.neighbor(((RestrictionSingleStrategy.RestrictionSingleMove)super.move).getDirection());
        this.highlight(PairSetsUtil.of(cell, neighbor));
        // Only the neighbour is marked, with its current puzzle value; the cell itself is just
        // highlighted.
        this.markPosition(neighbor, this.puzzle.getSpot(neighbor).getValue());
    }
    
    @Override
    public void appendDetails(final HintMessageBuilder hintMessageBuilder) {
        final Position cell = ((RestrictionSingleStrategy.RestrictionSingleMove)super.move).getCell();
        final Position neighbor = cell.neighbor(((RestrictionSingleStrategy.RestrictionSingleMove)super.move).getDirection());
        final int value = this.puzzle.getSpot(neighbor).getValue();
        // The format string receives the neighbour, its value, the target cell and the move's
        // value, in that order.
        hintMessageBuilder.addFormatted(R.string.hint_restriction_single_detail, this.describeCell(neighbor), this.boldNumber(value), this.describeCell(cell), this.boldNumber(((RestrictionSingleStrategy.RestrictionSingleMove)super.move).getValue()));
    }
    
    @Override
    public void appendSummary(final HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_restriction_single_summary);
    }
    
    @Override
    public String getTitle() {
        return this.getResString(R.string.hint_restriction_single_title);
    }
}
