package calc.presenter.hint;


import app.graphics.Cell;

import java.util.function.Predicate;

/**
 * Cell filter bound to one SetHint; test casts to Cell and delegates to forwardIsNotResolved.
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
        return SetHint.forwardIsNotResolved(this.hint, (Cell)o);
    }
}
