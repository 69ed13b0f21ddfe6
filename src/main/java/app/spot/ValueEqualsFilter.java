/*
 * Passes combinations whose product() equals the stored value, via ConstraintFactory.hasProduct;
 * withProduct uses it.
 */
package app.spot;

import java.util.function.Predicate;

public final class ValueEqualsFilter implements Predicate<SortedIntList> {
    public final int value;

    public ValueEqualsFilter(int value) {
        this.value = value;
    }

    @Override
    public final boolean test(SortedIntList n) {
        return ConstraintFactory.hasProduct(value, n);
    }
}
