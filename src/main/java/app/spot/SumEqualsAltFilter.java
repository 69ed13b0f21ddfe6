/*
 * Passes combinations whose sum() equals the stored value, via ConstraintFactory.hasSum; withSum
 * uses it.
 */
package app.spot;

import java.util.function.Predicate;

public final class SumEqualsAltFilter implements Predicate<SortedIntList> {
    public final int value;

    public SumEqualsAltFilter(int value) {
        this.value = value;
    }

    @Override
    public final boolean test(SortedIntList x) {
        return ConstraintFactory.hasSum(value, x);
    }
}
