package calc.presenter.stats;

import calc.presenter.Level;
import calc.presenter.PuzzleSize;

import java.time.Instant;

/**
 * Receives one solved game: its timer value, modification instant, puzzle size and level.
 */
public interface SolveConsumer {
  /**
   * loadStatistics calls this once per solved game for each registered consumer.
   */
  void onSolved(long time, Instant dateModified, PuzzleSize puzzle, Level level);
}
