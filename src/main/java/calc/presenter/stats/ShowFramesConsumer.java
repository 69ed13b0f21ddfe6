/*
 * Callback for the background frame load that hands the AsyncResult, together with the Bundle
 * captured when the view was created, to StatisticsPresenter.handleFrames, which uses that Bundle
 * to decide whether to reapply the stored page.
 */
package calc.presenter.stats;

import async.AsyncResult;

import android.os.Bundle;

import java.util.function.Consumer;

public final class ShowFramesConsumer implements Consumer {
    public final StatisticsPresenter presenter;
    public final Bundle savedState;

    public ShowFramesConsumer(StatisticsPresenter statisticsPresenter, Bundle bundle) {
        presenter = statisticsPresenter;
        savedState = bundle;
    }

    @Override
    public final void accept(Object obj) {
        StatisticsPresenter.handleFrames(this.presenter, this.savedState, (AsyncResult) obj);
    }
}
