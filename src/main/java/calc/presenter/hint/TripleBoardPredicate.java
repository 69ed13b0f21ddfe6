package calc.presenter.hint;

import app.spot.Board;
import app.spot.CellConstraint;

import java.util.function.Predicate;

/**
 * Stream filter over CellConstraint units. It binds a presenter and two boards, passed to
 * HintPresenter.checkNotExcluded in constructor order.
 */
public final class TripleBoardPredicate implements Predicate {
    public final HintPresenter presenter;
    public final Board firstBoard;
    public final Board secondBoard;

    public TripleBoardPredicate(HintPresenter hintPresenter, Board board, Board board2) {
        this.presenter = hintPresenter;
        this.firstBoard = board;
        this.secondBoard = board2;
    }

    @Override
    public final boolean test(Object obj) {
        return HintPresenter.checkNotExcluded(this.presenter, this.firstBoard, this.secondBoard, (CellConstraint) obj);
    }
}
