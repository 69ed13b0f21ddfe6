package app.spot;

import java.util.function.Predicate;

/**
 * Adapts ConstraintFactory.hasQuotientAlt for a fixed quotient to a Predicate over lists.
 */
public final class ContainsValuePredicate implements Predicate<SortedIntList> {
    public final int value;

    public ContainsValuePredicate(int value) {
        this.value = value;
    }

    @Override
    public final boolean test(SortedIntList values) {
        return ConstraintFactory.hasQuotientAlt(value, values);
    }
}
