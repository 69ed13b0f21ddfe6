package calc.presenter.hint;

import app.spot.Board;

import java.util.function.Predicate;

/**
 * Stream filter over Board.Spot elements. It binds a presenter and a board for
 * HintPresenter.checkDiffers.
 */
public final class SolverFilterPredicate implements Predicate {
    public final HintPresenter presenter;
    public final Board board;

    public SolverFilterPredicate(HintPresenter hintPresenter, Board board) {
        this.presenter = hintPresenter;
        this.board = board;
    }

    @Override
    public final boolean test(Object obj) {
        return HintPresenter.checkDiffers(this.presenter, this.board, (Board.Spot) obj);
    }
}
