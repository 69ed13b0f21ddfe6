/*
 * Accepts a PuzzleType when PuzzleValidator.isValid holds for it; and, negate and or simply
 * forward to Predicate's default methods.
 */
package solver;

import app.spot.PuzzleType;


import java.util.function.Predicate;

public final class ValidPredicate implements Predicate
{
    public Predicate and(Predicate other)
        { return Predicate.super.and(other); }

    public Predicate negate()
        { return Predicate.super.negate(); }

    public Predicate or(Predicate other)
        { return Predicate.super.or(other); }

    @Override public final boolean test(final Object t)
        { return PuzzleValidator.isValid((PuzzleType)t); }
}
