/*
 * A raw Function that returns the year boxed as an Integer; arguments that are not LocalDate throw
 * ClassCastException.
 */
package calc.presenter.stats;

import java.time.LocalDate;
import java.util.function.Function;

/**
 * Maps a date to its year, so distinct leaves one entry per year.
 */
public final class DateToYearMapper implements Function {

    @Override
    public final Object apply(Object obj) {
        return ((LocalDate) obj).getYear();
    }
}
