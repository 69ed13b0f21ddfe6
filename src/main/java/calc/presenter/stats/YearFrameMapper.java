/*
 * Stream mapping step that turns each year-start LocalDate into a year TimeFrame through the held
 * presenter, which supplies its zone and locale.
 */
package calc.presenter.stats;

import java.time.LocalDate;

import java.util.function.Function;

public final class YearFrameMapper implements Function {
    public final StatisticsPresenter presenter;

    public YearFrameMapper(StatisticsPresenter statisticsPresenter) {
        presenter = statisticsPresenter;
    }

    @Override
    public final Object apply(Object obj) {
        return StatisticsPresenter.yearFrameOf(this.presenter, (LocalDate) obj);
    }
}
