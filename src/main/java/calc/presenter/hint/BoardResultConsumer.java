/*
 * Lets a forEach over CellConstraint units call restoreCombinations on one board captured at
 * construction. Elements are cast without a check, so anything other than a CellConstraint throws
 * ClassCastException.
 */
package calc.presenter.hint;

import app.spot.Board;
import app.spot.CellConstraint;


import java.util.function.Consumer;

/**
 * Passes each CellConstraint it receives to restoreCombinations on the bound board.
 */
public final class BoardResultConsumer implements Consumer {
    public final Board board;

    public BoardResultConsumer(Board board) {
        this.board = board;
    }

    @Override
    public final void accept(Object obj) {
        this.board.restoreCombinations((CellConstraint) obj);
    }

    @Override
    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
