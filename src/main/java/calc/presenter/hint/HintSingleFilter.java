package calc.presenter.hint;

import app.spot.SortedIntList;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Matches lists whose size is not exactly one, so empty lists match as well as longer ones.
 */
public final class HintSingleFilter implements Predicate {
    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override  // java.util.function.Predicate
    public final boolean test(Object obj) {
        return HintListPresenter.hasMultiple((SortedIntList) obj);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }
}
