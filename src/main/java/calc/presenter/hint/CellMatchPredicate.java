package calc.presenter.hint;

import j$.util.function.Predicate$_CC;

import app.graphics.Cell;

import java.util.function.Predicate;

/**
 * Matches cells for which isSameFValue holds against the fixed cell; the argument is cast to Cell.
 */
public final class CellMatchPredicate implements Predicate
{
    public final Cell cell;
    public CellMatchPredicate(final Cell cell) {
        this.cell = cell;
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
        return BaseHintPresenter.isSameFValue(this.cell, (Cell)o);
    }
}
