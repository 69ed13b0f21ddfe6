/*
 * Stream mapping step that turns each week-start LocalDate into a week TimeFrame through the held
 * presenter, which supplies its zone and locale.
 */
package calc.presenter.stats;

import java.time.LocalDate;

import java.util.function.Function;

public final class WeekFrameMapper implements Function {
    public final StatisticsPresenter presenter;

    public WeekFrameMapper(StatisticsPresenter statisticsPresenter) {
        presenter = statisticsPresenter;
    }

    @Override
    public final Object apply(Object obj) {
        return StatisticsPresenter.weekFrameOf(this.presenter, (LocalDate) obj);
    }
}
