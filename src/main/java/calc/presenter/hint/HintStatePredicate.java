/*
 * Filter used by GroupHint.appendDetails that keeps unit positions whose cell is already set,
 * through GroupHint.testFixed.
 */
package calc.presenter.hint;

import app.graphics.Position;

import java.util.function.Predicate;

public final class HintStatePredicate implements Predicate {
    public final GroupHint hint;

    public HintStatePredicate(GroupHint groupHint) {
        this.hint = groupHint;
    }

    @Override
    public final boolean test(Object obj) {
        return GroupHint.testFixed(this.hint, (Position) obj);
    }
}
