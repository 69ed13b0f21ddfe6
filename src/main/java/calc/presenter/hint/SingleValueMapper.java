/*
 * Returns only the element at index 0; any further values in the list are ignored.
 */
package calc.presenter.hint;

import app.spot.SortedIntList;

import java.util.function.Function;

/**
 * Maps a one-value SortedIntList to that value.
 */
public final class SingleValueMapper implements Function {

    @Override
    public final Object apply(Object obj) {
        return ((SortedIntList) obj).get(0);
    }
}
