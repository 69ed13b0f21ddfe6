/*
 * Predicate over Positions that passes each cell to FactorHint.testMatch with one value fixed at
 * construction, so a stream can filter a FactorHint's cells against that value.
 */
package calc.presenter.hint;

import app.graphics.Position;


import java.util.function.Predicate;

public final class ValuePredicate implements Predicate {
    public final FactorHint owner;
    public final int value;

    public ValuePredicate(FactorHint owner, int value) {
        this.owner = owner;
        this.value = value;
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
        return FactorHint.testMatch(this.owner, this.value, ((Position)item));
    }
}
