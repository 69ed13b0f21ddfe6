/*
 * Presents a SetHint built from two boards as a wrong-candidates hint that lists the cells in
 * removedItems. Its summary is two fixed messages.
 */
package calc.presenter.hint;

import core.R;
import app.spot.Board;

class SimpleGroupHint extends SetHint
{
    public SimpleGroupHint(final Board board, final Board board2) {
        super(board, board2);
    }
    
    @Override
    public void appendDetails(final HintMessageBuilder hintMessageBuilder) {
        // Details need at least one removed item, and an empty set throws IllegalStateException.
        // Otherwise the plural form follows the item count.
        if (this.removedItems.isEmpty()) {
            throw new IllegalStateException();
        }
        hintMessageBuilder.addPluralFormatted(this.removedItems.size(), R.plurals.hint_wrong_candidates_cells, this.describeCells(this.removedItems));
    }
    
    @Override
    public void appendSummary(final HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_wrong_candidates_summary);
        hintMessageBuilder.addMessage(R.string.hint_wrong_candidates_note);
    }
    
    @Override
    public String getTitle() {
        return this.getResString(R.string.hint_wrong_candidates_title);
    }
}
