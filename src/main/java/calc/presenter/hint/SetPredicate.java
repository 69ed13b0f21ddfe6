/*
 * Raw Predicate that casts each input to SortedIntList and accepts it when that list's containsSet
 * holds for the fixed ValueSet; other input throws ClassCastException.
 */
package calc.presenter.hint;

import app.spot.SortedIntList;
import values.ValueSet;

import java.util.function.Predicate;

public final class SetPredicate implements Predicate {
    public final ValueSet step;

    public SetPredicate(ValueSet x) {
        step = x;
    }

    @Override
    public final boolean test(final Object cells) {
        final boolean result = SetHint2.containsAllCells(step, (SortedIntList) cells);
        return result;
    }
}
