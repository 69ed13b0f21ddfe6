/*
 * Filter used in GroupHint.fitsGroup that keeps positions absent from the bound sorted set, so the
 * candidate check covers only remaining cells outside a subset.
 */
package calc.presenter.hint;

import app.graphics.Position;

import java.util.SortedSet;
import java.util.function.Predicate;

public final class SetMembershipPredicate implements Predicate {
    public final SortedSet positions;

    public SetMembershipPredicate(SortedSet sortedSet) {
        this.positions = sortedSet;
    }

    @Override
    public final boolean test(Object obj) {
        return GroupHint.testOutsideSet(this.positions, (Position) obj);
    }
}
