/*
 * A raw Function for streams. The argument must be a LocalDate, and the key comes from
 * StatisticsPresenter.dateToKey.
 */
package calc.presenter.stats;

import java.time.LocalDate;
import java.util.function.Function;

/**
 * Adapts dateToKey to a Function, so a date becomes its year-and-month key.
 */
public final class DateToKeyMapper implements Function {

    @Override
    public final Object apply(Object obj) {
        return StatisticsPresenter.dateToKey((LocalDate) obj);
    }
}
