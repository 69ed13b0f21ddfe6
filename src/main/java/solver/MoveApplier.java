/*
 * A raw Consumer that forwards each Step to BatchSolver.applyMove together with its fixed board.
 */
package solver;

import app.spot.Board;


import java.util.function.Consumer;

/**
 * Applies each Step it receives to the one board given at construction, changing that board in
 * place.
 */
public final class MoveApplier implements Consumer
{
    public final Board board;

    public MoveApplier(Board board)
        { this.board = board; }

    /**
     * An argument that is not a Step fails the cast with ClassCastException.
     */
    @Override public final void accept(final Object arg)
        { BatchSolver.applyMove(this.board, (Step)arg); }

    public Consumer andThen(Consumer after)
        { return Consumer.super.andThen(after); }
}
