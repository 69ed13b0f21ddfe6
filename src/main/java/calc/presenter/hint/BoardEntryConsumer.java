/*
 * Adapts HintPresenter.eliminateCandidatesIn to the raw Consumer interface, so a forEach over
 * Board.Spot elements applies it to one fixed board. Any element that is not a Board.Spot fails
 * the cast with ClassCastException.
 */
package calc.presenter.hint;

import app.spot.Board;


import java.util.function.Consumer;

/**
 * Hands each Board.Spot, with the board bound at construction, to HintPresenter.eliminateCandidatesIn.
 */
public final class BoardEntryConsumer implements Consumer {
    public final Board board;

    public BoardEntryConsumer(Board board) {
        this.board = board;
    }

    @Override
    public final void accept(Object obj) {
        HintPresenter.eliminateCandidatesIn(this.board, (Board.Spot) obj);
    }

    @Override
    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
