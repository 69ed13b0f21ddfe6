/*
 * Wraps eight values of any type, in argument order, into one list built by ImmutableLists.of from
 * a fresh array.
 */
package calc.presenter.stats;

import app.spot.ImmutableLists;

import java.util.List;

public abstract class EightElementLists {

    @SuppressWarnings("unchecked")
    public static List listOf(Object e1, Object e2, Object e3, Object e4, Object e5, Object e6, Object e7, Object e8) {
        return ImmutableLists.of(new Object[]{e1, e2, e3, e4, e5, e6, e7, e8});
    }
}
