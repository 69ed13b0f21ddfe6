/*
 * Binds one strategy move to the board it was found on, plus an optional solution board used to
 * check it. Making a Step does nothing to the board: the move is applied only when the result
 * board is first asked for, on a copy, so getBoard keeps the state before the move. withMove and
 * rebaseTo make new steps that keep the rank and goal, each with its own cache, so their result is
 * computed afresh.
 */
package solver;

import app.graphics.LazyValue;
import app.spot.Board;

import sudoku.strategy.MoveStrategy;
import sudoku.strategy.ValueMoveBase;

/**
 * One step of a solving path: a strategy move found on one board. height is the 1-based level of
 * the strategy and index its place in that level; both rank batches in BatchSolver. The board the
 * move leads to is built once, on first request, from a copy of the board.
 */
public final class Step
{
    private final int height;
    private final int index;
    private final MoveStrategy strategy;
    private final sudoku.strategy.Move move;
    private final Board board;
    /**
     * May be null; then the result board is returned without any check.
     */
    private final Board goal;
    private final LazyValue resultBoard = new LazyValue();

    public Step(final int height, final int index, final MoveStrategy strategy,
                final sudoku.strategy.Move move, final Board board, final Board goal)
    {
        this.height = height;
        this.index = index;
        this.strategy = strategy;
        this.move = move;
        this.board = board;
        this.goal = goal;
    }

    public int getHeight()
        { return this.height; }

    public int getIndex()
        { return this.index; }

    public MoveStrategy getStrategy()
        { return this.strategy; }

    public sudoku.strategy.Move getMove()
        { return this.move; }

    /**
     * The board the move was found on, the very instance, not a copy.
     */
    public Board getBoard()
        { return this.board; }

    /**
     * getBefore and getBoardBefore return the same instance as getBoard; getAfter and
     * getBoardAfter return the same one as getResultBoard.
     */
    public Board getBefore()
        { return this.board; }

    public Board getBoardBefore()
        { return this.board; }

    public Board getAfter()
        { return getResultBoard(); }

    public Board getBoardAfter()
        { return getResultBoard(); }

    /**
     * With a goal, a move that takes away the goal's value from some cell throws
     * IllegalStateException: the strategy was wrong or the board did not lead to the goal.
     */
    public Board getResultBoard()
    {
        return (Board)this.resultBoard.getOrCreate(() -> {
            // The move is applied to a new Board built from board, so it never changes the board
            // that this step and other steps hold.
            final Board result = this.move.apply(new Board(this.board));

            // The check runs once, when the result is first built; a null goal skips it.
            if (this.goal != null && !allows(result, this.goal))
                throw new IllegalStateException();

            return result;
        });
    }

    /**
     * Only moves that are ValueMoveBase instances count as setting a value; every other move
     * counts as narrowing candidates.
     */
    public boolean isSetValue()
        { return this.move instanceof ValueMoveBase; }

    /**
     * Same strategy, height, index and goal; another move, found on the given board.
     */
    public Step withMove(final sudoku.strategy.Move other, final Board otherBoard)
        { return new Step(this.height, this.index, this.strategy, other, otherBoard, this.goal); }

    /**
     * Keeps the same move object but binds it to otherBoard, for moving a step onto the board that
     * earlier steps lead to.
     */
    public Step rebaseTo(final Board otherBoard)
        { return withMove(this.move, otherBoard); }

    static private boolean allows(final Board state, final Board goal)
    {
        for (Board.Spot spot : state.getAllSpots())
        {
            // The goal must have a spot at every position of state; its value there is what the
            // state must still permit.
            final int value = goal.getSpotAt(spot.getPosition()).getValue();

            // Example with goal value 5: a set spot holding 5 passes and one holding 4 fails; an
            // unset spot with candidates {3,7} fails, and an unset spot with no candidates passes.
            if (spot.isSet() ? spot.getValue() != value
                    : spot.hasCandidates() && !spot.getCandidatesCopy().contains(value))
                return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        // Boards and goal are left out of the text.
        return "Step{" +
                "height=" + this.height +
                ", index=" + this.index +
                ", strategy=" + this.strategy +
                ", move=" + this.move +
                '}';
    }
}
