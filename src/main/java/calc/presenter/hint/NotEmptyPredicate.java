package calc.presenter.hint;

import app.graphics.Position;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * True for a Position whose cell in the owner's puzzle has no value set yet.
 */
public final class NotEmptyPredicate implements Predicate {
    public final GroupedHint owner;

    public NotEmptyPredicate(GroupedHint owner) {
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
        return GroupedHint.forwardIsNotEmpty(this.owner, ((Position)item));
    }
}
