package calc.presenter.hint;

import app.spot.Board;


import java.util.function.Consumer;

/**
 * Hands each Board.Spot, together with the board bound at construction, to HintPresenter.markHinted.
 */
public final class BoardConsumer implements Consumer {
    public final Board board;

    public BoardConsumer(Board board) {
        this.board = board;
    }

    @Override
    public final void accept(Object obj) {
        HintPresenter.markHinted(this.board, (Board.Spot) obj);
    }

    /**
     * Standard andThen: this consumer runs first, then the given one.
     */
    @Override
    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
