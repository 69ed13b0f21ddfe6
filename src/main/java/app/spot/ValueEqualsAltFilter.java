/*
 * Passes combinations whose product() equals the stored value, via
 * ConstraintFactory.hasProductAlt; withProductSized uses it.
 */
package app.spot;

import java.util.function.Predicate;

public final class ValueEqualsAltFilter implements Predicate<SortedIntList> {
    public final int value;

    public ValueEqualsAltFilter(int value) {
        this.value = value;
    }

    @Override
    public final boolean test(SortedIntList x) {
        return ConstraintFactory.hasProductAlt(value, x);
    }
}
