package calc.presenter.hint;

import app.graphics.Position;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Compares the stored Position with each Position item through BaseHintPresenter.isSameGValue.
 */
public final class ContainsZonePredicate implements Predicate {
    public final Position owner;

    public ContainsZonePredicate(Position owner) {
        this.owner = owner;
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
        return BaseHintPresenter.isSameGValue(this.owner, ((Position)item));
    }
}
