package calc.presenter.hint;

import app.spot.Board;

import java.util.function.Predicate;

/**
 * Stream filter over Board.Spot elements. It binds a presenter and a board for
 * HintPresenter.matchesValueOf.
 */
public final class SolverBoardPredicate implements Predicate {
    public final HintPresenter presenter;
    public final Board board;

    public SolverBoardPredicate(HintPresenter hintPresenter, Board board) {
        this.presenter = hintPresenter;
        this.board = board;
    }

    @Override
    public final boolean test(Object obj) {
        return HintPresenter.matchesValueOf(this.presenter, this.board, (Board.Spot) obj);
    }
}
