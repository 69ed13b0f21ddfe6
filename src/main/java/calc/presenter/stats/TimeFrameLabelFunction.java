/*
 * Wraps getAxisLabel of a fixed TimeFrame as a Function; each input is cast to Integer and
 * unboxed, so other types fail the cast and null throws.
 */
package calc.presenter.stats;

import java.util.function.Function;

public final class TimeFrameLabelFunction implements Function {
    public final TimeFrame timeFrame;

    public TimeFrameLabelFunction(TimeFrame timeFrame) {
        this.timeFrame = timeFrame;
    }


    /**
     * @see TimeFrame#getAxisLabel(int)
     */
    @Override
    public final Object apply(Object p1) {
        return timeFrame.getAxisLabel((Integer) p1);
    }

}
