package sudoku.strategy;

import app.spot.Board;

import java.util.Set;

/**
 * A move-finding technique for solving Sudoku puzzles.
 */
public interface MoveStrategy {

    /**
     * Checks whether this strategy can be used on the given puzzle.
     * @param puzzle the current puzzle.
     * @return {@code true} if the strategy can be used.
     */
    boolean isApplicable(Board puzzle);

    /**
     * Collects the moves this strategy finds on the given puzzle.
     * @param puzzle the current puzzle.
     * @return the set of found moves.
     */
    Set findCandidates(Board puzzle);

    /**
     * Searches the puzzle for moves and passes each found one to {@code sink}.
     * @param puzzle the current puzzle.
     * @param sink  the sink to receive moves.
     */
    void search(Board puzzle, MoveSink sink);
}
