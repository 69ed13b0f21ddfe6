package sudoku.strategy;

/**
 * Receives the moves a strategy finds during its search.
 */
public interface MoveSink {
  /**
   * Notifies the sink of a newly found move.
   *
   * @param move the move found
   * @return {@code true} to continue searching; {@code false} stops the current search
   */
  public abstract boolean offer(Move move);
}
