/*
 * Predicate over Positions that GroupedHint.noneConflict applies with noneMatch. It is true when
 * the cell's spot still lists the fixed value as a candidate, checked through
 * GroupedHint.hasIndex.
 */
package calc.presenter.hint;

import app.graphics.Position;


import java.util.function.Predicate;

public final class HasIndexPredicate implements Predicate {
    public final GroupedHint owner;
    /**
     * Holds the value passed in from noneConflict; hasIndex tests it with hasCandidate.
     */
    public final int index;

    public HasIndexPredicate(GroupedHint owner, int index) {
        this.owner = owner;
        this.index = index;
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
        return GroupedHint.forwardHasIndex(this.owner, this.index, ((Position)item));
    }
}
