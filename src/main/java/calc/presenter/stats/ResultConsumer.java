package calc.presenter.stats;

import async.AsyncResult;

import java.util.function.Consumer;

/**
 * Passes each AsyncResult to applyStatisticsResult for the bound presenter. Other input types
 * fail the cast.
 */
public final class ResultConsumer implements Consumer {
    public final TimeFramePresenter presenter;

    public ResultConsumer(TimeFramePresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * @see TimeFramePresenter#applyStatisticsResult
     */
    @Override
    public final void accept(Object p1) {
        TimeFramePresenter.applyStatisticsResult(presenter, (AsyncResult) p1);
    }
}
