/*
 * Presents a RestrictionConsecutiveMinMaxStrategy move. For each cell of the move's unit, it
 * highlights a line of three cells centred on that cell. Title and summary are fixed, and the
 * details come from the parent.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.Position;
import app.graphics.Direction;
import app.spot.KropkiType;

import java.util.SortedSet;

import sudoku.strategy.RestrictionConsecutiveMinMaxStrategy;

class KropkiConsecutiveHint extends ContainerHintBase
{
    public KropkiConsecutiveHint(final RestrictionConsecutiveMinMaxStrategy.RestrictionConsecutiveMinMaxMove move) {
        super(move);
    }
    
    private boolean isConsecutiveOn(final Position cell, final Direction direction) {
        return this.puzzle.getSpot(cell).getKropkiType(direction) == KropkiType.KROPKI_CONSECUTIVE;
    }
    
    @Override
    void prepareDecorations() {
        for (final Position cell : (SortedSet<Position>) ((RestrictionConsecutiveMinMaxStrategy.RestrictionConsecutiveMinMaxMove)super.move).getUnit()) {
            // If the cell has a consecutive marker both to its left and to its right, the
            // horizontal triple is highlighted. In every other case the vertical triple above and
            // below is used, and the markers in that direction are not checked.
            if (this.isConsecutiveOn(cell, Direction.LEFT) && this.isConsecutiveOn(cell, Direction.RIGHT)) {
                this.highlight(HintSetsOfThree.of(cell.left(), cell, cell.right()));
            }
            else {
                this.highlight(HintSetsOfThreeUtil.of(cell.up(), cell, cell.down()));
            }
        }
    }
    
    @Override
    public void appendSummary(final HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_kropki_min_max_summary);
    }
    
    @Override
    public String getTitle() {
        return this.getResString(R.string.hint_kropki_min_max_title);
    }
}
