/*
 * Passes combinations whose sum() equals the stored value, via ConstraintFactory.hasSumAlt;
 * withSumSized uses it.
 */
package app.spot;

import java.util.function.Predicate;

public final class SumEqualsFilter implements Predicate<SortedIntList> {
    public final int value;

    public SumEqualsFilter(int value) {
        this.value = value;
    }

    @Override
    public final boolean test(SortedIntList x) {
        return ConstraintFactory.hasSumAlt(value, x);
    }
}
