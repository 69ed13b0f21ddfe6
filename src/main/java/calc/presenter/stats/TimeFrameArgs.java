/*
 * Builder arguments for a TimeFramePresenter with the time_frame_stats layout, storing the scope
 * under "timeScope" and a title under "title". equals compares only the "timeScope" argument, so
 * builders with the same scope but different titles are equal.
 */
package calc.presenter.stats;

import ui.PresenterBuilderBase;

import core.R;

final class TimeFrameArgs
        extends PresenterBuilderBase<TimeFramePresenter> {


    public TimeFrameArgs(TimeScope timeScope, String title) {
        super(forPresenter(TimeFramePresenter::new)
                .withLayout(R.layout.time_frame_stats));
        putValue("timeScope", timeScope);
        putString("title", title);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsByArgument(obj, "timeScope");
    }

    public String getTitle() {
        return getArguments().getString("title");
    }
}
