package calc.presenter.hint;

import app.core.StringIdsGroupF;
import app.core.StyleIdsGroupD;
import app.spot.Board;

class SimpleGroupHint extends SetHint
{
    public SimpleGroupHint(final Board board, final Board board2) {
        super(board, board2);
    }
    
    @Override
    public void appendDetails(final HintMessageBuilder hintMessageBuilder) {
        // At least one removed item is required; an empty set throws instead of producing a
        // zero-count plural message.
        if (this.removedItems.isEmpty()) {
            throw new IllegalStateException();
        }
        hintMessageBuilder.addPluralFormatted(this.removedItems.size(), StyleIdsGroupD.E, this.describeCells(this.removedItems));
    }
    
    @Override
    public void appendSummary(final HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(StringIdsGroupF.D0);
        hintMessageBuilder.addMessage(StringIdsGroupF.E0);
    }
    
    @Override
    public String getTitle() {
        return this.getResString(StringIdsGroupF.F0);
    }
}
