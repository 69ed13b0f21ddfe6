package calc.presenter.hint;


import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Matches cells for which sameFValue holds against the fixed cell; the argument is cast to Position.
 */
public final class CellMatchPredicate implements Predicate
{
    public final Position cell;
    public CellMatchPredicate(final Position cell) {
        this.cell = cell;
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
        return BaseHintPresenter.sameFValue(this.cell, (Position)o);
    }
}
