/*
 * Presents a RestrictionFillEmptyStrategy move. The move names a position and a direction, and the
 * Kropki marker between that position and its neighbour decides which detail message is shown. The
 * decoration highlights the two cells, and the details name both of them before the inherited
 * text.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.Position;

import sudoku.strategy.RestrictionFillEmptyStrategy;

class KropkiHint extends OptionalHintPresenter
{
    public KropkiHint(final RestrictionFillEmptyStrategy.RestrictionFillEmptyMove move) {
        super(move);
    }
    
    /**
     * Maps the marker on the move's side of its position to a message id. Double, consecutive and
     * apart each have their own text, while NONE or any other type throws IllegalStateException.
     */
    private int kropkiMessageId() {
        switch (this.puzzle.getSpot(((RestrictionFillEmptyStrategy.RestrictionFillEmptyMove)super.move).getPosition()).getKropkiType(((RestrictionFillEmptyStrategy.RestrictionFillEmptyMove)super.move).getDirection())) {
            default: {
                throw new IllegalStateException();
            }
            case KROPKI_DOUBLE: {
                return R.string.hint_restriction_fill_double;
            }
            case KROPKI_CONSECUTIVE: {
                return R.string.hint_restriction_fill_consecutive;
            }
            case KROPKI_APART: {
                return R.string.hint_restriction_fill_apart;
            }
            case NONE: {
                throw new IllegalStateException();
            }
        }
    }
    
    @Override
    void prepareDecorations() {
        final Position position = ((RestrictionFillEmptyStrategy.RestrictionFillEmptyMove)super.move).getPosition();
        this.highlight(HintPairSets.of(position, position.neighbor(((RestrictionFillEmptyStrategy.RestrictionFillEmptyMove)super.move).getDirection())));
    }
    
    @Override
    public void appendDetails(final HintMessageBuilder hintMessageBuilder) {
        final Position position = ((RestrictionFillEmptyStrategy.RestrictionFillEmptyMove)super.move).getPosition();
        // The chosen message receives the move's position first and its neighbour second.
        hintMessageBuilder.addFormatted(this.kropkiMessageId(), this.describeCell(position), this.describeCell(position.neighbor(((RestrictionFillEmptyStrategy.RestrictionFillEmptyMove)super.move).getDirection())));
        super.appendDetails(hintMessageBuilder);
    }
    
    @Override
    public void appendSummary(final HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_restriction_fill_summary);
    }
    
    @Override
    public String getTitle() {
        return this.getResString(R.string.hint_restriction_fill_title);
    }
}
