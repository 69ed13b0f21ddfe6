/*
 * Forwards each Integer key, with the map bound at construction, to
 * BarChartStatsAdapter.getCountStatic; non-Integer input fails the cast.
 */
package calc.presenter.stats;

import java.util.Map;
import java.util.function.Function;

public final class MapLookupFunction implements Function {
    public final Map lookup;

    public MapLookupFunction(Map lookup) {
        this.lookup = lookup;
    }


    /**
     * @see BarChartStatsAdapter#getCountStatic
     */
    @Override
    public final Object apply(Object p1) {
        return BarChartStatsAdapter.getCountStatic(lookup, (Integer) p1);
    }

}
