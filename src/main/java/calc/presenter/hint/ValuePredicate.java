package calc.presenter.hint;

import app.graphics.Position;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Tests each Position against the fixed value through FactorHint.testMatch.
 */
public final class ValuePredicate implements Predicate {
    public final FactorHint owner;
    public final int value;

    public ValuePredicate(FactorHint owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    public Predicate and(Predicate other) {
        return Predicate$_CC.$default$and(this, other);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate other) {
        return Predicate$_CC.$default$or(this, other);
    }

    @Override  // java.util.function.Predicate
    public final boolean test(Object item) {
        return FactorHint.testMatch(this.owner, this.value, ((Position)item));
    }
}
