package app.spot;

import java.util.function.Predicate;

/**
 * Adapts Combinations.hasWAlt for a fixed value to a Predicate over lists.
 */
public final class ContainsValuePredicate implements Predicate<SortedIntList> {
    public final int value;

    public ContainsValuePredicate(int value) {
        this.value = value;
    }

    @Override
    public final boolean test(SortedIntList values) {
        return Combinations.hasWAlt(value, values);
    }
}
