/*
 * Stream filter over CellConstraint units that binds a presenter and two boards and forwards each
 * unit to HintPresenter.isExcludedFrom, passing the boards in constructor order; other element
 * types fail the cast.
 */
package calc.presenter.hint;

import app.spot.Board;
import app.spot.CellConstraint;

import java.util.function.Predicate;

public final class SolverGroupPredicate implements Predicate {
    public final HintPresenter presenter;
    public final Board firstBoard;
    public final Board secondBoard;

    public SolverGroupPredicate(HintPresenter hintPresenter, Board board, Board board2) {
        this.presenter = hintPresenter;
        this.firstBoard = board;
        this.secondBoard = board2;
    }

    @Override
    public final boolean test(Object obj) {
        return HintPresenter.isExcludedFrom(this.presenter, this.firstBoard, this.secondBoard, (CellConstraint) obj);
    }
}
