package calc.presenter.hint;

import j$.util.function.Predicate$_CC;

import app.graphics.Cell;

import java.util.function.Predicate;

/**
 * Cell filter bound to one SetHint; test casts to Cell and delegates to forwardIsUnfinished.
 */
public final class HintGroupPredicate implements Predicate
{
    public final SetHint hint;
    public HintGroupPredicate(final SetHint hint) {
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
        return SetHint.forwardIsUnfinished(this.hint, (Cell)o);
    }
}
