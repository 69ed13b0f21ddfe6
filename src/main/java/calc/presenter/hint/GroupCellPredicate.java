/*
 * Wraps SetHint.forwardHasTarget as a raw Predicate over CellConstraint values for one bound
 * SetHint, so constraints can be filtered by that method's answer.
 */
package calc.presenter.hint;


import app.spot.CellConstraint;

import java.util.function.Predicate;

public final class GroupCellPredicate implements Predicate
{
    public final SetHint hint;
    public GroupCellPredicate(final SetHint hint) {
        this.hint = hint;
    }
    public Predicate and(final Predicate predicate) {
        return Predicate.super.and(predicate);
    }
    public Predicate negate() {
        return Predicate.super.negate();
    }
    public Predicate or(final Predicate predicate) {
        return Predicate.super.or(predicate);
    }
    @Override
    public final boolean test(final Object o) {
        // An argument that is not a CellConstraint throws ClassCastException instead of testing
        // false.
        return SetHint.forwardHasTarget(this.hint, (CellConstraint)o);
    }
}
