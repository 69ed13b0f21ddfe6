/*
 * Passes combinations whose quotient() equals the stored value, via ConstraintFactory.hasQuotient;
 * withQuotientSized uses it.
 */
package app.spot;

import java.util.function.Predicate;

public final class QuotientEqualsFilter implements Predicate<SortedIntList> {
    public final int value;

    public QuotientEqualsFilter(int value) {
        this.value = value;
    }

    @Override
    public final boolean test(SortedIntList x) {
        return ConstraintFactory.hasQuotient(value, x);
    }
}
