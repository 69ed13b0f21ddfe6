/*
 * Binds a hint and a value so that FilteredSetHint.testCandidate can serve as a raw Predicate, for
 * example in a stream filter over positions.
 */
package calc.presenter.hint;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Passes for a Position whose cell still has the bound value as a candidate; other types throw
 * ClassCastException.
 */
public final class CandidateCellPredicate implements Predicate {

    public final FilteredSetHint owner;
    public final int value;

    public CandidateCellPredicate(FilteredSetHint owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final boolean test(Object obj) {
        return FilteredSetHint.testCandidate(this.owner, this.value, (Position) obj);
    }
}
