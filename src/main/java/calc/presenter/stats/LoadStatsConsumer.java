/*
 * Holds a timestamp, an Instant, a PuzzleSize and a Level captured at construction, and on each
 * accept passes all four with the SolveConsumer argument to TimeFramePresenter.recordSolveStatic.
 * The input must be a SolveConsumer or the cast throws.
 */
package calc.presenter.stats;

import calc.presenter.Level;
import calc.presenter.PuzzleSize;

import java.time.Instant;

import java.util.function.Consumer;

public final class LoadStatsConsumer implements Consumer {
    public final long timestamp;
    public final Instant instant;
    public final PuzzleSize window;
    public final Level store;

    public LoadStatsConsumer(long timestamp, Instant instant, PuzzleSize window, Level store) {
        this.timestamp = timestamp;
        this.instant = instant;
        this.window = window;
        this.store = store;
    }


    /**
     * @see TimeFramePresenter#recordSolveStatic
     */
    @Override
    public final void accept(Object p1) {
        TimeFramePresenter.recordSolveStatic(timestamp, instant, window, store, (SolveConsumer) p1);
    }

}
