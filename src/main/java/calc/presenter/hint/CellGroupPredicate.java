package calc.presenter.hint;

import j$.util.function.Predicate$_CC;

import app.spot.CellConstraint;

import java.util.function.Predicate;

/**
 * Constraint filter bound to one SetHint; test casts to CellConstraint and delegates to
 * forwardIsUntargeted.
 */
public final class CellGroupPredicate implements Predicate
{
    public final SetHint hint;
    public CellGroupPredicate(final SetHint hint) {
        this.hint = hint;
    }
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
        return SetHint.forwardIsUntargeted(this.hint, (CellConstraint)o);
    }
}
