/*
 * Accepts every combination, since ConstraintFactory.isAny returns true for any input; allOfSize
 * uses it.
 */
package app.spot;

import java.util.function.Predicate;

public final class AnyFilter implements Predicate<SortedIntList> {
    @Override
    public final boolean test(SortedIntList x) {
        return ConstraintFactory.isAny(x);
    }
}
