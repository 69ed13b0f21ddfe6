/*
 * A raw Predicate over Board.Spot values that holds when the spot has candidates. It keeps no
 * state, so one instance can be shared.
 */
package calc.presenter.hint;

import app.spot.Board;


import java.util.function.Predicate;

public final class IsGivenPredicate implements Predicate
{
    public Predicate and(final Predicate predicate) {
        return Predicate.super.and(predicate);
    }
    public Predicate negate() {
        return Predicate.super.negate();
    }
    public Predicate or(final Predicate predicate) {
        return Predicate.super.or(predicate);
    }
    @Override
    public final boolean test(final Object o) {
        // A non-Spot argument throws ClassCastException.
        return ((Board.Spot)o).hasCandidates();
    }
}
