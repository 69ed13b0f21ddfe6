/*
 * A stateless raw Predicate that casts its argument to Step and delegates to isSetValue; and,
 * negate and or come from the interface defaults.
 */
package solver;


import java.util.function.Predicate;

/**
 * True for a Step whose move sets a value.
 */
public final class SetsValuePredicate implements Predicate
{
    public Predicate and(Predicate other)
        { return Predicate.super.and(other); }

    public Predicate negate()
        { return Predicate.super.negate(); }

    public Predicate or(Predicate other)
        { return Predicate.super.or(other); }

    @Override public final boolean test(final Object t)
        { return ((Step)t).isSetValue(); }
}
