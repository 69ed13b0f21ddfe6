/*
 * Predicate over Integer values that holds a GroupedHint and a unit, and passes each value to
 * GroupedHint.forwardMatchesItem. GroupedHint.findMatchingIndex uses it to pick the group key of a
 * combination.
 */
package calc.presenter.hint;

import app.spot.CellConstraint;


import java.util.function.Predicate;

public final class CandidatePredicate implements Predicate {
    public final GroupedHint owner;
    public final CellConstraint items;

    public CandidatePredicate(GroupedHint owner, CellConstraint items) {
        this.owner = owner;
        this.items = items;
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
        // The item is cast to Integer, so a non-Integer element throws ClassCastException.
        return GroupedHint.forwardMatchesItem(this.owner, this.items, ((Integer)item));
    }
}
