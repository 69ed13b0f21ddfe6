/*
 * Wraps TimeFramePresenter.toVariantEntryStatic as a Function with the Android Context fixed at
 * construction. Each input is cast to Map.Entry, so any other type throws ClassCastException.
 */
package calc.presenter.stats;

import android.content.Context;

import app.chartdata.CellValue;

import java.util.Map;
import java.util.function.Function;

public final class ContextEntryMapper implements Function<Object, CellValue> {
    public final Context context;

    public ContextEntryMapper(Context context) {
        this.context = context;
    }


    /**
     * @see TimeFramePresenter#toVariantEntryStatic
     */
    @Override
    public final CellValue apply(Object p1) {
        return TimeFramePresenter.toVariantEntryStatic(context, (Map.Entry) p1);
    }
}
