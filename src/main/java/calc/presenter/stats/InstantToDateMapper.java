/*
 * Stream mapping step that converts each Instant to a LocalDate in the held presenter's time zone,
 * forwarding to StatisticsPresenter.instantToDate.
 */
package calc.presenter.stats;

import java.time.Instant;

import java.util.function.Function;

public final class InstantToDateMapper implements Function {
    public final StatisticsPresenter presenter;

    public InstantToDateMapper(StatisticsPresenter statisticsPresenter) {
        presenter = statisticsPresenter;
    }

    @Override
    public final Object apply(Object obj) {
        return StatisticsPresenter.instantToDate(this.presenter, (Instant) obj);
    }
}
