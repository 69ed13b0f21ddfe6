/*
 * A Consumer bound to one board and one cell constraint. Each SortedIntList it receives goes to
 * HintPresenter.removeCandidateFrom with both, so a stream of lists is removed against the same
 * unit.
 */
package calc.presenter.hint;

import app.spot.Board;

import app.spot.CellConstraint;

import app.spot.SortedIntList;


import java.util.function.Consumer;

public final class HintOptionConsumer implements Consumer {

    public final Board board;

    public final CellConstraint options;

    public HintOptionConsumer(Board board, CellConstraint cellConstraint) {
        this.board = board;
        this.options = cellConstraint;
    }

    @Override  // java.util.function.Consumer
    public final void accept(Object obj) {
        HintPresenter.removeCandidateFrom(this.board, this.options, (SortedIntList) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
