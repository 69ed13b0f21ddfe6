/*
 * A raw Function whose argument must be an Integer year, passed on to
 * StatisticsPresenter.yearToDate.
 */
package calc.presenter.stats;

import java.util.function.Function;

/**
 * Adapts yearToDate to a Function, so a year becomes its first day.
 */
public final class YearToDateMapper implements Function {

    @Override
    public final Object apply(Object obj) {
        return StatisticsPresenter.yearToDate((Integer) obj);
    }
}
