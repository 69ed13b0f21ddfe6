package calc.presenter.hint;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Raw Predicate that asks FilteredSetHint.testCandidate about each Position at the fixed index. Other
 * input throws ClassCastException.
 */
public final class IndexedPredicate implements Predicate {
    public final FilteredSetHint presenter;
    public final int index;

    public IndexedPredicate(FilteredSetHint e, int i) {
        presenter = e;
        index = i;
    }

    @Override
    public final boolean test(final Object candidate) {
        final boolean result = FilteredSetHint.testCandidate(presenter, index, (Position) candidate);
        return result;
    }
}
