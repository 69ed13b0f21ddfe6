/*
 * Passes combinations whose lastRemainder() equals the stored value, via
 * ConstraintFactory.hasLastRemainderAlt; withLastRemainderSized uses it.
 */
package app.spot;

import java.util.function.Predicate;

public final class LastRemainderEqualsFilter implements Predicate<SortedIntList> {
    public final int value;

    public LastRemainderEqualsFilter(int value) {
        this.value = value;
    }

    @Override
    public final boolean test(SortedIntList x) {
        return ConstraintFactory.hasLastRemainderAlt(value, x);
    }
}
