/*
 * Passes combinations whose lastRemainder() equals the stored value, via
 * ConstraintFactory.hasLastRemainder; withLastRemainder uses it.
 */
package app.spot;

import java.util.function.Predicate;

public final class LastRemainderEqualsAltFilter implements Predicate<SortedIntList> {
    public final int value;

    public LastRemainderEqualsAltFilter(int value) {
        this.value = value;
    }

    @Override
    public final boolean test(SortedIntList x) {
        return ConstraintFactory.hasLastRemainder(value, x);
    }
}
