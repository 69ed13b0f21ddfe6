package calc.presenter.hint;

import core.R;
import app.spot.Board;
import sudoku.strategy.EliminateCandidatesMove;

/**
 * Hint presenter for an {@link EliminateCandidatesMove}; the resulting puzzle is the
 * move applied to a copy of the current one.
 */
class ReasoningHint extends MadeHintPresenter {
    @Override
    public void appendSummary(HintMessageBuilder info) {
        // The footer is written before the base summary.
        info.addMessage(R.string.hint_reasoning_footer);
        super.appendSummary(info);
    }

    public ReasoningHint(EliminateCandidatesMove move, Board puzzle) {
        super(move);
        // apply receives a new Board built from puzzle, so the resulting puzzle is a separate
        // object from the current one.
        setPuzzles(puzzle, move.apply(new Board(puzzle)));
    }
    @Override
    public String getTitle() {
        return getResString(R.string.hint_reasoning_title);
    }
}
