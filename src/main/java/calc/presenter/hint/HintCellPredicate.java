/*
 * Filter for GroupHint.reset that keeps a unit's positions whose cell still has candidates on the
 * hint's puzzle, through GroupHint.testOpen.
 */
package calc.presenter.hint;

import app.graphics.Position;

import java.util.function.Predicate;

public final class HintCellPredicate implements Predicate {
    public final GroupHint hint;

    public HintCellPredicate(GroupHint groupHint) {
        this.hint = groupHint;
    }

    @Override
    public final boolean test(Object obj) {
        return GroupHint.testOpen(this.hint, (Position) obj);
    }
}
