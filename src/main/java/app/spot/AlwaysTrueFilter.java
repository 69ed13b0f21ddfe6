/*
 * Accepts every combination, since ConstraintFactory.isAll returns true for any input.
 */
package app.spot;

import java.util.function.Predicate;

public final class AlwaysTrueFilter implements Predicate<SortedIntList> {
    @Override
    public final boolean test(SortedIntList x) {
        return ConstraintFactory.isAll(x);
    }
}
