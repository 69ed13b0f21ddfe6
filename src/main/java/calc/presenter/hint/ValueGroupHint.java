/*
 * Presents a SetHint built from two boards as a restored-combinations hint that lists changedItems
 * under a fixed title and summary.
 */
package calc.presenter.hint;

import core.R;
import app.spot.Board;

class ValueGroupHint extends SetHint
{
    public ValueGroupHint(final Board board, final Board board2) {
        super(board, board2);
    }
    
    @Override
    public void appendDetails(final HintMessageBuilder hintMessageBuilder) {
        // Details need at least one changed item, and an empty set throws IllegalStateException.
        // Otherwise the plural form follows the item count.
        if (this.changedItems.isEmpty()) {
            throw new IllegalStateException();
        }
        hintMessageBuilder.addPluralFormatted(this.changedItems.size(), R.plurals.hint_restored_combinations_units, this.describeSet(this.changedItems));
    }
    
    @Override
    public void appendSummary(final HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_restored_combinations_summary);
    }
    
    @Override
    public String getTitle() {
        return this.getResString(R.string.hint_restored_combinations_title);
    }
}
