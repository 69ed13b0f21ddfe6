/*
 * Raw Consumer that casts each input to Move and hands it, with the fixed presenter and puzzle, to
 * HintPresenter.addStepResult; other input throws ClassCastException.
 */
package calc.presenter.hint;

import app.spot.Board;
import sudoku.strategy.Move;

import java.util.function.Consumer;

public final class PuzzleConsumer implements Consumer {
    public final HintPresenter presenter;
    public final Board puzzle;

    public PuzzleConsumer(HintPresenter e, Board b) {
        presenter = e;
        puzzle = b;
    }

    @Override
    public final void accept(final Object move2) {
        HintPresenter.addStepResult(presenter, puzzle, (Move) move2);
    }
}
