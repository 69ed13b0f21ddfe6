package calc.presenter.stats;

import app.spot.ImmutableLists;

import java.util.List;

/**
 * Builds a four-element list in the order given, using ImmutableLists.of.
 */
public abstract class ListFactory {
    /**
     * Returns a list containing the given elements, in order.
     */
    public static <T> List<T> newList(T e1, T e2, T e3, T e4) {
        return ImmutableLists.of(e1, e2, e3, e4);
    }
}
