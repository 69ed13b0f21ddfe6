/*
 * A Predicate that passes each SortedIntList to HintListPresenter.hasMultiple, so it is true for
 * every size except one, including an empty list.
 */
package calc.presenter.hint;

import app.spot.SortedIntList;


import java.util.function.Predicate;

public final class HintSingleFilter implements Predicate {
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override  // java.util.function.Predicate
    public final boolean test(Object obj) {
        return HintListPresenter.hasMultiple((SortedIntList) obj);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }
}
