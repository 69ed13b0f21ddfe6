package calc.presenter.hint;


import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Position filter bound to one SetHint; test casts to Position and delegates to forwardIsNotResolved.
 */
public final class ConflictGroupPredicate implements Predicate
{
    public final SetHint hint;
    public ConflictGroupPredicate(final SetHint hint) {
        this.hint = hint;
    }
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
        return SetHint.forwardIsNotResolved(this.hint, (Position)o);
    }
}
