package calc.presenter.hint;

import app.spot.Board;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Passes for a Board.Spot whose hasCandidates is true; other argument types throw
 * ClassCastException.
 */
public final class IsGivenPredicate implements Predicate
{
    public Predicate and(final Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }
    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }
    public Predicate or(final Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }
    @Override
    public final boolean test(final Object o) {
        return ((Board.Spot)o).hasCandidates();
    }
}
