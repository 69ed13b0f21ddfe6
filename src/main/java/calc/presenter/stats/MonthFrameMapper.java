/*
 * Stream mapping step that turns each LocalDate into a month TimeFrame through the held presenter,
 * so the frame takes its zone and locale.
 */
package calc.presenter.stats;

import java.time.LocalDate;

import java.util.function.Function;

public final class MonthFrameMapper implements Function {
    public final StatisticsPresenter presenter;

    public MonthFrameMapper(StatisticsPresenter statisticsPresenter) {
        presenter = statisticsPresenter;
    }

    @Override
    public final Object apply(Object obj) {
        return StatisticsPresenter.monthFrameOf(this.presenter, (LocalDate) obj);
    }
}
