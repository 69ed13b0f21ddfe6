/*
 * Raw Function that casts each input to SortedIntList and returns SetHint2.reduceByCombinations
 * with the fixed lists, which yields the input's addValues result; other input throws
 * ClassCastException.
 */
package calc.presenter.hint;

import app.spot.SortedIntList;
import app.spot.SortedIntList2;

import java.util.function.Function;

public final class CombinationMapper implements Function {
    public final SortedIntList2 combinations;

    public CombinationMapper(SortedIntList2 combinations) {
        this.combinations = combinations;
    }

    @Override
    public final Object apply(final Object other) {
        final SortedIntList result = SetHint2.reduceByCombinations(combinations, (SortedIntList) other);
        return result;
    }
}
