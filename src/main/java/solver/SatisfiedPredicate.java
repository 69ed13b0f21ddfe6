package solver;

import app.spot.PuzzleType;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class SatisfiedPredicate implements Predicate
{
    public Predicate and(Predicate other)
        { return Predicate$_CC.$default$and(this, other); }

    public Predicate negate()
        { return Predicate$_CC.$default$negate(this); }

    public Predicate or(Predicate other)
        { return Predicate$_CC.$default$or(this, other); }

    /**
     * True only for Kakuro puzzle types. The argument must be a PuzzleType, or the cast throws.
     */
    @Override public final boolean test(final Object t)
        { return ((PuzzleType)t).isKakuro(); }
}
