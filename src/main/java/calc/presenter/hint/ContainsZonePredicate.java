/*
 * Predicate over Positions that is true when BaseHintPresenter.sameGValue holds for the fixed
 * Position given at construction and the tested cell.
 */
package calc.presenter.hint;

import app.graphics.Position;


import java.util.function.Predicate;

public final class ContainsZonePredicate implements Predicate {
    public final Position owner;

    public ContainsZonePredicate(Position owner) {
        this.owner = owner;
    }

    public Predicate and(Predicate other) {
        return Predicate.super.and(other);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate other) {
        return Predicate.super.or(other);
    }

    @Override  // java.util.function.Predicate
    public final boolean test(Object item) {
        // The item is cast to Position, so other element types throw ClassCastException.
        return BaseHintPresenter.sameGValue(this.owner, ((Position)item));
    }
}
