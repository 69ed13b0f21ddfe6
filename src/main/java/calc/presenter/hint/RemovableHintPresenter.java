/*
 * Base class for unit-move presenters. It adds a line listing the combinations still possible for
 * the unit once the move's own combinations are removed, with the plural form chosen by the count
 * that remains.
 */
package calc.presenter.hint;

import core.R;

import sudoku.strategy.AbstractUnitMove;

import java.util.HashSet;
import java.util.Set;

abstract class RemovableHintPresenter extends BaseHintBuilder<AbstractUnitMove> {
    public RemovableHintPresenter(AbstractUnitMove unitMove) {
        super(unitMove);
    }

    final void appendCellLine(HintMessageBuilder hintMessageBuilder) {
        // The copy keeps removeAll from altering the puzzle's own collection; for example, five
        // combinations minus two named ones leaves three.
        Set cells = new HashSet(puzzle.combinationsOf(((AbstractUnitMove) move).getUnit()));
        cells.removeAll(((AbstractUnitMove) move).getCombinations());
        hintMessageBuilder.addPluralFormatted(cells.size(), R.plurals.hint_remaining_cells_text, describeCombinationSet(cells));
    }
}
