/*
 * Wraps a single value into a one-element list through ImmutableLists.of, as used for the all-time
 * frame.
 */
package calc.presenter.stats;

import app.spot.ImmutableLists;

import java.util.List;

public abstract class Lists {

    @SuppressWarnings("unchecked")
    public static List listOf(Object e1) {
        return ImmutableLists.of(new Object[]{e1});
    }
}
