/*
 * A raw Function whose argument must be an Integer key, passed on to
 * StatisticsPresenter.keyToDate.
 */
package calc.presenter.stats;

import java.util.function.Function;

/**
 * Adapts keyToDate to a Function, so a year-and-month key becomes the first day of its month.
 */
public final class KeyToDateMapper implements Function {

    @Override
    public final Object apply(Object obj) {
        return StatisticsPresenter.keyToDate((Integer) obj);
    }
}
