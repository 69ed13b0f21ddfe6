/*
 * Predicate that GroupedHint.noneConflict applies first. It keeps only unit cells whose spot has
 * no value set, so the candidate check runs on open cells alone.
 */
package calc.presenter.hint;

import app.graphics.Position;


import java.util.function.Predicate;

public final class NotEmptyPredicate implements Predicate {
    public final GroupedHint owner;

    public NotEmptyPredicate(GroupedHint owner) {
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
        return GroupedHint.forwardIsUnset(this.owner, ((Position)item));
    }
}
