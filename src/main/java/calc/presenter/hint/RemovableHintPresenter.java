package calc.presenter.hint;

import app.core.StyleIdsGroupD;

import sudoku.strategy.AbstractUnitMove;

import java.util.HashSet;
import java.util.Set;

abstract class RemovableHintPresenter extends BaseHintBuilder<AbstractUnitMove> {
    public RemovableHintPresenter(AbstractUnitMove unitMove) {
        super(unitMove);
    }

    /**
     * Counts the unit's cells that are left once the move's combinations are removed. The count
     * selects the plural form.
     */
    final void appendCellLine(HintMessageBuilder hintMessageBuilder) {
        // Copies the set first, so removeAll leaves the board's own set untouched.
        Set cells = new HashSet(board.getCellsOf(((AbstractUnitMove) move).getUnit()));
        cells.removeAll(((AbstractUnitMove) move).getCombinations());
        hintMessageBuilder.addPluralFormatted(cells.size(), StyleIdsGroupD.remainingCellsText, describeCombinationSet(cells));
    }
}
