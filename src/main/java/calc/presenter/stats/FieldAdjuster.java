/*
 * Stream mapping step that sets the held temporal field of each LocalDate to 1 through
 * StatisticsPresenter.adjustFieldOf, moving dates to a common start.
 */
package calc.presenter.stats;

import java.time.LocalDate;
import java.time.temporal.TemporalField;

import java.util.function.Function;

public final class FieldAdjuster implements Function {
    public final TemporalField field;

    public FieldAdjuster(TemporalField temporalField) {
        field = temporalField;
    }

    @Override
    public final Object apply(Object obj) {
        return StatisticsPresenter.adjustFieldOf(this.field, (LocalDate) obj);
    }
}
